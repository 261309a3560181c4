/*
 * Exercises the recordings list over rows stored with record before start. The tests cover the
 * newest-first order and the duration text, and playing with the shadow media player as the time
 * advances. They also cover an unplayable file, case-insensitive search, rename checks, refusing
 * to delete the loaded audio, sharing, details and the ringtone. Small helpers read a row's text,
 * find which resource built an icon, and fill in the rename dialog.
 */
package com.solmevel.voicechanger;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.voicechanger.model.AudioFile;
import com.solmevel.voicechanger.util.AudioUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordingsTest extends AppTestBase {

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int icon(View view) {
        // Gives the resource id the ImageView's drawable was created from, so an icon set with
        // setImageResource can be compared.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void rename(String name) {
        // Puts the name into the first EditText of the rename dialog, then presses OK.
        find(chooseAction(0, R.id.action_rename).getWindow().getDecorView(), EditText.class).setText(name);
        confirm();
    }

    @Test
    public void listShowsTheRecordingsNewestFirst() throws Exception {
        // second is inserted last, so it has the larger id and is listed first; its 65000 ms shows
        // as 01:05.
        record("first", 1000);
        record("second", 65000);
        start();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("second", text(row(0), R.id.item_title));
        assertEquals("01:05", text(row(0), R.id.item_duration));
        assertEquals("first", text(row(1), R.id.item_title));
    }

    @Test
    public void tapPlaysFollowsTheTimeAndTapAgainPauses() throws Exception {
        File file = record("song", 5000);
        // Gives the shadow player a 5000 ms playable source for this path. A path with no such
        // info fails to play, which anUnplayableFileToasts relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        start();
        row(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_playing).getVisibility());
        assertEquals(R.drawable.ic_pause, icon(row(0).findViewById(R.id.item_play)));
        assertEquals(R.drawable.ic_pause, icon(activity.findViewById(R.id.btn_play_pause)));
        // After 1.5 s of looper time the clock shows whole seconds, so it reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", text(activity.getWindow().getDecorView(), R.id.text_duration));

        // The bottom play/pause button pauses, and both icons go back to play.
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertEquals(R.drawable.ic_play, icon(row(0).findViewById(R.id.item_play)));
        assertEquals(R.drawable.ic_play, icon(activity.findViewById(R.id.btn_play_pause)));
    }

    @Test
    public void anUnplayableFileToasts() throws Exception {
        record("broken", 5000);
        start();
        // broken has no media info, so playing it fails with a toast. A second tap toasts again,
        // and the row keeps its play icon.
        row(0).findViewById(R.id.item_play).performClick();
        assertEquals(context.getString(R.string.msg_error_play_audio), ShadowToast.getTextOfLatestToast());
        row(0).findViewById(R.id.item_play).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(R.drawable.ic_play, icon(row(0).findViewById(R.id.item_play)));
    }

    @Test
    public void searchFiltersByTitleIgnoringCase() throws Exception {
        record("Meeting", 1000);
        record("song", 1000);
        start();
        SearchView searchView = (SearchView) toolbar().getMenu().findItem(R.id.menu_search).getActionView();
        // The lower-case query matches "Meeting" only; an empty query brings both rows back.
        searchView.setQuery("meet", false);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Meeting", text(row(0), R.id.item_title));
        searchView.setQuery("", false);
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void renameRenamesFileAndRowAndRefusesEmptyAndClashingNames() throws Exception {
        File file = record("old", 1000);
        start();
        // A whitespace-only name is refused. " new " is trimmed, and the file is expected to move
        // to new.mp3 in the same folder.
        rename("  ");
        assertEquals(context.getString(R.string.msg_title_empty), ShadowToast.getTextOfLatestToast());
        rename(" new ");
        File renamed = new File(file.getParent(), "new.mp3");
        assertTrue(renamed.exists());
        assertEquals("new", text(row(0), R.id.item_title));
        AudioFile stored = AudioUtils.getRecordedAudios(context).get(0);
        assertEquals("new", stored.getTitle());
        assertEquals(renamed.getPath(), stored.getPath());
        // Renaming to new again clashes with the existing new.mp3, which toasts
        // msg_file_path_exist.
        rename("new");
        assertEquals(context.getString(R.string.msg_file_path_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesRowFileAndItemButNotTheLoadedAudio() throws Exception {
        File kept = record("kept", 5000);
        File gone = record("gone", 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        start();
        // Row 1 is kept, since it was inserted first and is listed last. Playing it and then
        // pausing leaves it as the loaded audio.
        row(1).performClick();
        activity.findViewById(R.id.btn_play_pause).performClick();
        // Deleting the loaded audio is refused with a toast, even while it is paused.
        chooseAction(1, R.id.action_delete);
        assertEquals(context.getString(R.string.msg_delete_playing_sound), ShadowToast.getTextOfLatestToast());

        // Row 0 is gone. Confirming removes its file, its list row and its database entry.
        chooseAction(0, R.id.action_delete);
        confirm();
        assertFalse(gone.exists());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("kept", text(row(0), R.id.item_title));
        assertEquals(1, AudioUtils.getRecordedAudios(context).size());
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        File file = record("voice", 1000);
        start();
        chooseAction(0, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void detailsShowTitleDurationAndPath() throws Exception {
        File file = record("voice", 65000);
        start();
        View dialog = chooseAction(0, R.id.action_detail).getWindow().getDecorView();
        // The message has three lines: the title, 65000 ms shown as 01:05, and the file path.
        assertEquals("Title: voice\nDuration: 01:05\nPath: " + file.getPath(), text(dialog, android.R.id.message));
    }

    @Test
    public void setAsRingtoneMakesACopyTheDefaultRingtone() throws Exception {
        record("tone", 1000);
        start();
        chooseAction(0, R.id.action_set_ringtone);
        confirm();
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone now points to a content Uri of a MediaStore copy, whose bytes are
        // the recorded text "tone".
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals("tone", new String(in.readAllBytes()));
        }
    }
}
