package app.files.model;

public class MediaItem {
    public String label;
    public String path;
    public int kind;
    /**
     * count is a boxed Integer, so it may be null.
     */
    public Integer count;

    public MediaItem(String label, String path, int kind, Integer count) {
        this.label = label;
        this.path = path;
        this.kind = kind;
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
