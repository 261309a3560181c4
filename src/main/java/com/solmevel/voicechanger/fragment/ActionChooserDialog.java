/*
 * Shows a dialog of five actions for an audio item: rename, delete, share, details and set
 * ringtone. It reports the tapped action to its target fragment by calling that fragment's
 * onActivityResult with request code 1 and a result code for that action. The caller must set a
 * target fragment before showing the dialog, because onClick reads it directly.
 */
package com.solmevel.voicechanger.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.solmevel.voicechanger.R;

public class ActionChooserDialog extends DialogFragment implements View.OnClickListener {

    public static ActionChooserDialog newInstance() {
        return new ActionChooserDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog provides the container once the view
        // is handed to the builder.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_action, null);
        rootView.findViewById(R.id.action_rename).setOnClickListener(this);
        rootView.findViewById(R.id.action_delete).setOnClickListener(this);
        rootView.findViewById(R.id.action_share).setOnClickListener(this);
        rootView.findViewById(R.id.action_detail).setOnClickListener(this);
        rootView.findViewById(R.id.action_set_ringtone).setOnClickListener(this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(rootView);
        return dialogBuilder.create();
    }

    @Override
    public void onClick(View v) {
        // the chosen action goes back to the target fragment as a result code
        int action = -1;
        switch (v.getId()) {
            case R.id.action_rename:
                action = 12;
                break;
            case R.id.action_delete:
                action = 11;
                break;
            case R.id.action_share:
                action = 13;
                break;
            case R.id.action_detail:
                action = 14;
                break;
            case R.id.action_set_ringtone:
                action = 15;
                break;
        }
        // Only the five action views register this listener, so action always holds one of the
        // five codes here. The Intent is null because the result code alone carries the choice.
        getTargetFragment().onActivityResult(1, action, null);
        dismiss();
    }
}
