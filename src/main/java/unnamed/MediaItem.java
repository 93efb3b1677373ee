/*
 * Holds the descriptive fields of one media entry: a title, an author, cover and content URLs, a
 * width and height, and a description. It has a no-argument constructor and one getter and one
 * setter per field. Nothing is validated, so fields start as null or 0 and accept any value given.
 */
package unnamed;

public class MediaItem {
    private String title;
    private String author;
    private String coverUrl;
    private String url;
    /**
     * Width and height stay 0 until set, and no setter rejects negative values.
     */
    private int width;
    private int height;
    private String description;

    public MediaItem() {
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
