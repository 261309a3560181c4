/*
 * Builds an AlertDialog around a new EditText that holds the given text, and shows it at once. The
 * OK handler reads the field only when pressed, so the callback gets the final text.
 */
package com.solmevel.voicechanger.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.solmevel.voicechanger.R;

/**
 * A dialog with one text field. OK hands the typed text to the callback, Cancel only closes.
 */
public class TextInputDialog {

    public interface TextInputCallback {
        void onTextInput(String input);
    }

    public static void show(Context context, String title, String text, final TextInputCallback callback) {
        final EditText editText = new EditText(context);
        editText.setText(text);
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Read at click time and passed on untrimmed, so empty or whitespace-only
                        // text still reaches the callback.
                        callback.onTextInput(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
