/*
 * Mutable holder pairing a file with a text label, a float progress and an int state. No
 * constructor logic or checks exist, so the fields read as null or 0 until set.
 */
package news.model;

import java.io.File;

public class FileProgress {
    private String text;
    private float progress;
    private File file;
    private int state;

    public File getFile() {
        return file;
    }

    public float getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setText(String text) {
        this.text = text;
    }
}
