package com.solmevel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solmevel.voicechanger.fragment.AudioListFragment;

/**
 * Hosts the audio lists in layout_main: the recordings list first, the pick list over it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_main, AudioListFragment.newInstance(AudioListFragment.MODE_LIST))
                    .commit();
        }
    }

    private AudioListFragment shownList() {
        return (AudioListFragment) getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    @Override
    public void onBackPressed() {
        if (!shownList().onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * REQUEST_RESULT comes back from ResultActivity after a recording, so the list shows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AudioListFragment.REQUEST_RESULT) {
            shownList().loadAudios();
        }
    }
}
