/*
 * Shows a recording timer while RecordingService records. It talks to the service only through
 * intents and the static messageHandler. Creating the view sends action_start_record, and the stop
 * button sends action_stop_record. Messages posted to messageHandler update the timer on MSG_TICK.
 * On MSG_DONE they open ResultActivity for a saved path and then close the dialog.
 */
package com.solmevel.voicechanger.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidrocker.voicechanger.ResultActivity;
import com.solmevel.voicechanger.R;
import com.solmevel.voicechanger.service.RecordingService;
import com.solmevel.voicechanger.util.AudioUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RecordingDialog extends DialogFragment {

    /**
     * messageHandler's switch acts on MSG_TICK and MSG_DONE only; any other what value is ignored.
     */
    public static final int MSG_START = 1, MSG_DONE = 2, MSG_TICK = 3;
    /**
     * Static and replaced each time a dialog view is created, so only the newest dialog receives
     * messages. Cleared with its pending messages when the view is destroyed.
     */
    public static Handler messageHandler;
    private TextView timeText;
    private InterstitialAd interstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_recording, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.full_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Created on the main thread with no explicit Looper, so messages from the service are
        // handled on the main thread and may update views.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TICK:
                        // arg1 counts whole seconds. For example, 75 becomes 75000 ms before
                        // formatting.
                        timeText.setText(AudioUtils.formatDuration(msg.arg1 * 1000));
                        break;
                    case MSG_DONE:
                        // A null obj only closes the dialog. A path opens ResultActivity with
                        // request code REQUEST_RESULT.
                        if (msg.obj != null) {
                            Intent intent = new Intent(getActivity(), ResultActivity.class);
                            intent.putExtra("audio_path", msg.obj.toString());
                            // Started from the activity rather than this fragment, so the result
                            // goes to the activity's onActivityResult.
                            getActivity().startActivityForResult(intent, AudioListFragment.REQUEST_RESULT);
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                        getDialog().dismiss();
                        break;
                }
            }
        };
        timeText = (TextView) view.findViewById(R.id.text_time_record);
        view.findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecordingService.class);
                intent.setAction("action_stop_record");
                getActivity().startService(intent);
            }
        });
        // Recording starts as soon as the view exists, with no separate start tap.
        Intent intent = new Intent(getActivity(), RecordingService.class);
        intent.setAction("action_start_record");
        getActivity().startService(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing queued messages keeps a late MSG_DONE or MSG_TICK from reaching views or
        // getDialog after the view is gone.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }
}
