/*
 * Holds one file path; the loaders build one per found file.
 */
package app.files.model;

public class MediaFile {

    public String path;


    public MediaFile(String path) {
        this.path = path;

    }

    public MediaFile() {
    }

}
