/*
 * Follows the record button's round trip through RecordingService. The test builds the service and
 * sends it, by hand, the intents the activity started. A three-second recording is stopped from
 * the dialog, stored, handed to ResultActivity, and shows up in the list once the result comes
 * back. A stop with nothing recording only closes the dialog and stores nothing.
 */
package com.solmevel.voicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solmevel.voicechanger.model.AudioFile;
import com.solmevel.voicechanger.service.RecordingService;
import com.solmevel.voicechanger.util.AudioUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordingTest extends AppTestBase {

    @Test
    public void stopSavesTheRecordingOpensResultActivityAndTheListShowsIt() {
        start();
        activity.findViewById(R.id.btn_record).performClick();
        idle();
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Moving the paused main looper on 3 s runs three ticks, so the dialog shows 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("00:03", ((TextView) dialog.findViewById(R.id.text_time_record)).getText().toString());

        dialog.findViewById(R.id.btn_stop).performClick();
        // The stop button only starts a stop intent. The test delivers it to the same service
        // instance, which still holds the recorder and the file.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, result.requestCode);
        AudioFile stored = AudioUtils.getRecordedAudios(context).get(0);
        // The newest stored row is this recording; its path matches the extra, and its duration
        // comes to 3 whole seconds.
        assertEquals(result.intent.getStringExtra("audio_path"), stored.getPath());
        assertEquals(3, stored.getDuration() / 1000);

        shadowOf(activity).receiveResult(result.intent, Activity.RESULT_OK, null);
        // The count changes only after idle, because the reload's result arrives through the main
        // looper.
        assertEquals(0, list().getAdapter().getItemCount());
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void aFailedRecordingOnlyClosesTheDialog() {
        start();
        activity.findViewById(R.id.btn_record).performClick();
        idle();
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class,
                new Intent("action_stop_record")).create().startCommand(0, 1);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second stop sends another null MSG_DONE and still starts nothing and stores nothing.
        service.startCommand(0, 2);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AudioUtils.getRecordedAudios(context).isEmpty());
    }
}
