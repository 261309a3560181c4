/*
 * Shared helpers for the app tests. Each test stores any recordings first with record, then calls
 * start, so the first list load sees them. The other helpers read and drive the list, the toolbar
 * and the dialogs, and idle runs the main looper's pending work after each action.
 */
package com.solmevel.voicechanger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.solmevel.voicechanger.util.AudioUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as a user does and works its screens. The list loading task runs inline, so
 * a load is done once the main looper is idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected MainActivity activity;

    @Before
    public void runTasksInline() {
        // Runs each AsyncTask immediately on the thread that executes it, before every test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup takes the activity through create, start and resume; the idle that follows finishes
     * the first list load.
     */
    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Stores a recording whose file holds its title.
     */
    protected File record(String title, long duration) throws Exception {
        // Writes title.m4a in the app's external files directory, with the title's bytes as its
        // content.
        File file = new File(context.getExternalFilesDir(null), title + ".m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(title.getBytes());
        }
        // A later call gets a higher id, so its recording is listed first.
        AudioUtils.insertAudio(context, title, file.getPath(), duration);
        return file;
    }

    protected RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.rv_audios);
        // Measured and laid out by hand at 480x800 so that RecyclerView creates and binds holders
        // for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    protected View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // makes this throw.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    protected Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    protected Dialog chooseAction(int position, int actionId) {
        // Opens the row's menu dialog, clicks the action inside it, and returns the newest dialog
        // after that. That is the dialog the action opens, or else still the menu.
        row(position).findViewById(R.id.item_menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(actionId).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first: checks the view itself before its children and returns the first match of the
     * type, or null when there is none.
     */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The newest dialog must be an AlertDialog. Its OK button is clicked, then the looper runs
     * whatever that sets off.
     */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
