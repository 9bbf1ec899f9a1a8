package app.dvr.entity;

/**
 * One tab of the album: its media type (0 videos, 1 photos) and its title.
 */
public class AlbumItem {
    private final int type;
    private final String title;

    public AlbumItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
