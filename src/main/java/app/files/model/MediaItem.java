package app.files.model;

public class MediaItem {
    public String label;
    public String size;
    public int iconResource;
    /**
     * color is a boxed Integer, so it may be null.
     */
    public Integer color;

    public MediaItem(String label, String size, int iconResource, Integer color) {
        this.label = label;
        this.size = size;
        this.iconResource = iconResource;
        this.color = color;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
