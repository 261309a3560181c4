/*
 * Keeps the app's recordings in a SQLite table named audios and reads the device's audio from the
 * MediaStore. Every database call opens a new writable connection and closes it before returning.
 * Both sources go through readAudios to build AudioFile objects. setAsRingtone copies a file's
 * bytes into a new MediaStore entry. The remaining methods convert player times: milliseconds into
 * clock text, and a position into a 0 to 100 progress value and back.
 */
package com.solmevel.voicechanger.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solmevel.voicechanger.R;
import com.solmevel.voicechanger.model.AudioFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The recordings store (the app's own database), the device's audio files, the ringtone and the
 * time conversions of the player.
 */
public class AudioUtils {

    private static final String TABLE = "audios";
    /**
     * The order matters, because readAudios reads these columns by index.
     */
    private static final String[] COLUMNS = {"_id", "title", "path", "duration"};

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "recordings.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // With AUTOINCREMENT, ids only grow and are never reused, so ordering by _id follows
            // the insert order.
            db.execSQL("CREATE TABLE audios (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " path TEXT, duration INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static SQLiteDatabase openDatabase(Context context) {
        return new DbHelper(context).getWritableDatabase();
    }

    /**
     * Reads the columns _id, title, path (or _data) and duration, in that order, and closes the
     * cursor. A null cursor gives an empty list.
     */
    private static List<AudioFile> readAudios(Cursor cursor) {
        List<AudioFile> audios = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Reads by index, so every query passed here must request its columns in this
                // order.
                audios.add(new AudioFile(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3)));
            }
            // The cursor is closed here, so callers must not use it afterwards.
            cursor.close();
        }
        return audios;
    }

    /**
     * Newest first.
     */
    public static List<AudioFile> getRecordedAudios(Context context) {
        // try-with-resources closes the database only after readAudios has copied every row into
        // objects.
        try (SQLiteDatabase db = openDatabase(context)) {
            // _id DESC puts the newest insert first; for example, "second" comes before "first".
            return readAudios(db.query(TABLE, COLUMNS, null, null, null, null, "_id DESC"));
        }
    }

    public static void insertAudio(Context context, String title, String path, long duration) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("path", path);
        values.put("duration", duration);
        try (SQLiteDatabase db = openDatabase(context)) {
            db.insert(TABLE, null, values);
        }
    }

    public static int deleteAudio(Context context, long id) {
        try (SQLiteDatabase db = openDatabase(context)) {
            // Returns the count of deleted rows: 1 when the id existed, 0 otherwise, since _id is
            // the primary key.
            return db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Changes only the title and path; the duration stays as it was.
     */
    public static void updateAudio(Context context, String title, String path, long id) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("path", path);
        try (SQLiteDatabase db = openDatabase(context)) {
            db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public static List<AudioFile> getDeviceAudios(Context context) {
        // No selection and no sort order, so this returns all external audio in the provider's own
        // order. DATA supplies the path.
        return readAudios(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, null));
    }

    /**
     * Adds a copy of the file to the MediaStore as a ringtone and makes it the default one. The
     * bytes go through the resolver, since the MediaStore takes no path for _data.
     */
    public static void setAsRingtone(Context context, AudioFile audio) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(audio.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, audio.getTitle());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        try {
            // The entry is made first so that openOutputStream has a Uri to write the bytes into.
            Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the file, which ends the copy.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(context, R.string.msg_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.msg_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long ms) {
        // Drops the leftover milliseconds. For example, 65000 ms is 65 s, shown as 01:05, and
        // 3725000 ms is 3725 s, shown as 1:02:05.
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 0 to 100.
     */
    public static int getProgressPercentage(long current, long total) {
        // Multiplies in long before dividing, so 1500 of 5000 gives 30. A total of 0 throws
        // ArithmeticException.
        return (int) (current * 100 / total);
    }

    /**
     * The reverse of getProgressPercentage, in milliseconds.
     */
    public static int progressToTimer(int progress, int total) {
        // Widens to long before multiplying so the product can't overflow an int; 30 percent of
        // 5000 gives 1500.
        return (int) ((long) progress * total / 100);
    }
}
