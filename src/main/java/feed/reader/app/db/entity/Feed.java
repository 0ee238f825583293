/*
 * Mutable holder for one feed row. It carries an id, the id of the category it belongs to, a title
 * and two URL strings, matching the feed table's columns, each with a getter and a setter.
 */
package feed.reader.app.db.entity;

public class Feed {
    private int id;
    private int categoryId;
    private String title;
    private String feedUrl;
    private String siteUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
