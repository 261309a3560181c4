/*
 * Drives MainActivity's screens through its toolbar and back key, on an empty store unless a test
 * adds data. The tests check the first screen, moving to the pick list and back, back collapsing
 * search before the activity finishes, the toolbar's image button opening a store page, and a
 * picked sound either opening ResultActivity or toasting when its file is gone.
 */
package com.solmevel.voicechanger;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageButton;

import com.androidrocker.voicechanger.ResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheEmptyRecordingsList() {
        start();
        assertEquals(context.getString(R.string.app_name), toolbar().getTitle());
        // With nothing stored, the load ends during start, hiding the loading view and showing the
        // empty one.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void selectSoundOpensThePickListAndBackReturns() {
        start();
        toolbar().getMenu().performIdentifierAction(R.id.menu_select_sound, 0);
        idle();
        assertEquals(context.getString(R.string.select_sound), toolbar().getTitle());
        assertFalse(toolbar().getMenu().findItem(R.id.menu_select_sound).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_record).getVisibility());

        // The fragment handles this back press by leaving the pick list, so the activity does not
        // finish.
        activity.onBackPressed();
        idle();
        assertEquals(context.getString(R.string.app_name), toolbar().getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFirstCollapsesTheSearch() {
        start();
        SearchView searchView = (SearchView) toolbar().getMenu().findItem(R.id.menu_search).getActionView();
        searchView.setIconified(false);
        // The first back only collapses the expanded search; the second finishes the activity.
        activity.onBackPressed();
        assertTrue(searchView.isIconified());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starOpensTheStorePage() {
        start();
        // Clicks each ImageButton that is a direct child of the toolbar; the assertions expect one
        // of them to start the store intent.
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            if (toolbar().getChildAt(i) instanceof ImageButton) {
                toolbar().getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.solmevel.voicechanger", intent.getDataString());
    }

    @Test
    public void aTappedSoundOpensResultActivityOrToastsWhenItsFileIsGone() throws Exception {
        // One MediaStore audio entry whose file holds a single byte, so the pick list has a row 0.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "sound.mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(1);
        }
        start();
        toolbar().getMenu().performIdentifierAction(R.id.menu_select_sound, 0);
        idle();
        row(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResultActivity.class.getName(), started.intent.getComponent().getClassName());
        // The extra carries the picked sound's file path, and that file exists.
        File file = new File(started.intent.getStringExtra("audio_path"));
        assertTrue(file.exists());

        // Once the file is deleted, the row's pick icon toasts msg_file_not_exist.
        assertTrue(file.delete());
        row(0).findViewById(R.id.item_menu).performClick();
        assertEquals(context.getString(R.string.msg_file_not_exist), ShadowToast.getTextOfLatestToast());

        // Delivering ResultActivity's result brings back the recordings list, titled with the app
        // name.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(context.getString(R.string.app_name), toolbar().getTitle());
    }
}
