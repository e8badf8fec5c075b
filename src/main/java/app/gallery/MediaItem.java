/*
 * Holds a media file path and a type, which VideoAdapter reports as the row's view type.
 */
package app.gallery;

public class MediaItem {
    public String path;

    public int type;
}
