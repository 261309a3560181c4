/*
 * Runs a MediaRecorder that writes AAC in an MPEG-4 container to a file named by timestamp, in the
 * VoiceRecorder folder on external storage. A start command prepares and starts the recorder and
 * schedules a tick every second on this handler. A stop command cancels the tick, stops the
 * recorder, stores the file in the app database with the elapsed time as its duration, and stops
 * the service. The recorder, the file and the start time carry over from one command to the next,
 * so a stop must reach the same service instance as the start.
 */
package com.solmevel.voicechanger.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.solmevel.voicechanger.fragment.RecordingDialog;
import com.solmevel.voicechanger.util.AudioUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone between "action_start_record" and "action_stop_record", reporting to
 * RecordingDialog.messageHandler: MSG_TICK each second, then MSG_DONE with the saved file's path,
 * or with none when recording failed.
 */
public class RecordingService extends Service {

    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private final Handler handler = new Handler();
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends whole seconds since the start, so 3.4 s elapsed gives 3. The runnable reposts
            // itself until stopRecording removes it.
            send(RecordingDialog.MSG_TICK, (int) ((SystemClock.elapsedRealtime() - startTime) / 1000), null);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing. START_NOT_STICKY keeps the system from
        // recreating the service after it is killed.
        String action = intent == null ? null : intent.getAction();
        if ("action_start_record".equals(action)) {
            startRecording();
        } else if ("action_stop_record".equals(action)) {
            stopRecording();
        }
        return START_NOT_STICKY;
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory(), "VoiceRecorder");
        folder.mkdirs();
        // The name is the local start time as yyyyMMdd_HHmmss plus .m4a, so two starts in the same
        // second get the same name.
        file = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            send(RecordingDialog.MSG_DONE, 0, null);
            stopSelf();
            return;
        }
        // The start time is taken only after start() succeeds; both the ticks and the stored
        // duration count from here.
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tickRunnable, 1000);
    }

    private void stopRecording() {
        handler.removeCallbacks(tickRunnable);
        // This stays null unless the recording was stored. A stop with no recorder running still
        // sends MSG_DONE with a null path.
        String path = null;
        if (recorder != null) {
            try {
                recorder.stop();
                String name = file.getName();
                // The title is the file name without its extension, for example the timestamp part
                // of the .m4a name.
                AudioUtils.insertAudio(this, name.substring(0, name.lastIndexOf('.')), file.getPath(),
                        SystemClock.elapsedRealtime() - startTime);
                path = file.getPath();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded; the file is then unusable.
                file.delete();
            }
            recorder.release();
            recorder = null;
        }
        send(RecordingDialog.MSG_DONE, 0, path);
        stopSelf();
    }

    /**
     * The message is dropped when no dialog handler is set.
     */
    private void send(int what, int arg1, Object obj) {
        if (RecordingDialog.messageHandler != null) {
            Message.obtain(RecordingDialog.messageHandler, what, arg1, 0, obj).sendToTarget();
        }
    }
}
