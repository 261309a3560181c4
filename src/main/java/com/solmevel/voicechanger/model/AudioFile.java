/*
 * Holds one list item's id, title, path, duration and a playing flag. Title and path can be
 * replaced, for example after a rename; id and duration are fixed when the object is built.
 */
package com.solmevel.voicechanger.model;

/**
 * One audio item of a list. Compared by identity: a reload makes new objects.
 */
public class AudioFile {

    /**
     * The row id from whichever source built it: the app database's _id, or the MediaStore _ID for
     * device audio.
     */
    private long id;
    private String title;
    private String path;
    private long duration;
    /**
     * Only display state, false when the object is made; the adapter reads it to pick the play or
     * pause icon.
     */
    private boolean playing;

    public AudioFile(long id, String title, String path, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
