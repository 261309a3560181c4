package com.androidrocker.voicechanger;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the voice-effect screen of another package, not part of this project: it shows the
 * audio_path it was given and returns RESULT_OK when closed.
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView pathText = new TextView(this);
        pathText.setText(getIntent().getStringExtra("audio_path"));
        setContentView(pathText);
        setResult(RESULT_OK);
    }
}
