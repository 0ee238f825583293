package feed.reader.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.paging.LimitOffsetDataSource;

import feed.reader.app.db.dao.YoutubeSearchDao;
import feed.reader.app.db.entity.YoutubeSearchItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class YoutubeSearchDaoTest extends DatabaseTestBase {

    private static YoutubeSearchItem item(String videoId, String title) {
        return new YoutubeSearchItem(videoId, title, "channel", "2026-12-01", 1764547200000L, "3:21", "42", null);
    }

    @Test
    public void pagedSourceLoadsRangesUntilDeleteAllInvalidatesIt() throws InterruptedException {
        YoutubeSearchDao dao = db.youtubeSearchDao();
        dao.insertAll(Arrays.asList(item("v1", "first"), item("v2", "second"), item("v1", "duplicate"), item("v3", "third")));

        LimitOffsetDataSource<YoutubeSearchItem> source =
                (LimitOffsetDataSource<YoutubeSearchItem>) dao.getPagedAll().create();
        assertEquals(3, source.countItems());
        List<YoutubeSearchItem> range = source.loadRange(0, 2);
        assertEquals(2, range.size());
        assertEquals("first", range.get(0).getTitle());
        assertEquals(1764547200000L, range.get(0).getDateMillis());
        assertEquals("v3", source.loadRange(2, 5).get(0).getVideoId());
        assertFalse(source.isInvalid());

        dao.deleteAll();
        assertTrue(idleUntil(source::isInvalid));
        assertEquals(0, source.countItems());
    }
}
