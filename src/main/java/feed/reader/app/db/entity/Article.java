package feed.reader.app.db.entity;

/**
 * A row of the article table. unread is 1 for an unread article and 0 for a read one; starred
 * is 1 for a starred article.
 */
public class Article {
    /**
     * 0 until stored. The insert maps 0 to NULL, so SQLite assigns the id.
     */
    private int id;
    private int feedId;
    private String title;
    /**
     * The sort key of every newest-first query.
     */
    private long timestamp;
    private int unread;
    private int starred;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }
}
