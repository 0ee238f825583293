/*
 * Immutable value holding one youtube_search row. It is set only through the constructor, so a
 * changed video needs a new object. The fields follow the table's columns in order. date and
 * dateMillis are separate columns, one stored as text and one as an integer, and duration and
 * views stay as text.
 */
package feed.reader.app.db.entity;

/**
 * A row of the youtube_search table: one video found by a search, keyed by its video id.
 */
public class YoutubeSearchItem {
    private final String videoId;
    private final String title;
    private final String channel;
    private final String date;
    private final long dateMillis;
    private final String duration;
    private final String views;
    private final String thumbUrl;

    /**
     * Arguments come in column order. videoId becomes the primary key and must not be null, since
     * that column is declared NOT NULL.
     */
    public YoutubeSearchItem(String videoId, String title, String channel, String date,
            long dateMillis, String duration, String views, String thumbUrl) {
        this.videoId = videoId;
        this.title = title;
        this.channel = channel;
        this.date = date;
        this.dateMillis = dateMillis;
        this.duration = duration;
        this.views = views;
        this.thumbUrl = thumbUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public String getDate() {
        return date;
    }

    public long getDateMillis() {
        return dateMillis;
    }

    public String getDuration() {
        return duration;
    }

    public String getViews() {
        return views;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
