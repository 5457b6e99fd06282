/*
 * Mutable bean for one video: its display name, file path, size text, byte length and two UI
 * flags. Setters change the instance in place, so every list holding the same object sees the
 * change.
 */
package app.video;

/**
 * There is no equals override, so list lookups such as indexOf match only the very same instance.
 */
public class VideoItem {
    private String name;
    private String path;
    /**
     * Readable size text, set separately from score; nothing keeps the two in step.
     */
    private String size;
    private long score;
    private String folderName;
    private boolean selected;
    private boolean longPressed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    // The file length in bytes, used by "sort by size".
    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLongPressed() {
        return longPressed;
    }

    public void setLongPressed(boolean longPressed) {
        this.longPressed = longPressed;
    }
}
