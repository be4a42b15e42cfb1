/*
 * Exercises NotificationRepository and NotificationDao against the database the app wires through
 * ServiceLocator. Rows are inserted for two users, read back per user in insertion order, updated
 * with save, and removed with the DAO's suspending delete. The delete test drives the coroutine
 * from Java through FutureBuilder and blocks on join, so the row is gone before the next read.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.coroutine.FutureBuilder;
import app.di.ServiceLocator;
import entity.NotificationEntity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import repository.NotificationRepository;

@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {

    @Test
    public void storesReadsAndUpdatesRowsPerUser() {
        NotificationRepository repo = ServiceLocator.get(NotificationRepository.class);
        // The first constructor argument is 0 for every row, and the later check that the second
        // row's table id is larger shows the table id is assigned on insert. The last argument is
        // the user, so ids 5 and 6 belong to "7" and id 9 to "8".
        repo.insert(new NotificationEntity(0, 5, null, "first", "m1", "open", "2024-1-2", false, "7"));
        repo.insert(new NotificationEntity(0, 6, "u", "second", null, null, "2024-1-3", false, "7"));
        repo.insert(new NotificationEntity(0, 9, null, "other", null, null, null, false, "8"));

        // Only the two rows of user "7" come back, with the first inserted row first.
        List<NotificationEntity> rows = repo.getByUser("7");
        assertEquals(2, rows.size());
        assertEquals("first", rows.get(0).getTitle());
        assertEquals(6, rows.get(1).getId());
        assertEquals(null, rows.get(1).getMessage());
        assertTrue(rows.get(1).getTableId() > rows.get(0).getTableId());
        // A null user matches none of the three rows.
        assertTrue(repo.getByUser(null).isEmpty());

        NotificationEntity first = rows.get(0);
        first.setRead(true);
        // save writes the changed read flag back to the same row rather than adding a new one,
        // since findByUser still returns two rows.
        repo.save(first);
        List<NotificationEntity> after = repo.findByUser("7");
        assertEquals(2, after.size());
        assertTrue(after.get(0).isRead());
        assertFalse(after.get(1).isRead());
    }

    @Test
    public void deleteRemovesTheRow() {
        NotificationRepository repo = ServiceLocator.get(NotificationRepository.class);
        repo.insert(new NotificationEntity(0, 5, null, "first", "m1", "open", "2024-1-2", false, "7"));
        repo.insert(new NotificationEntity(0, 6, null, "second", null, null, "2024-1-3", false, "7"));
        NotificationDao dao = ServiceLocator.get(NotificationDao.class);
        // dao.delete is a suspend function, so it is called with the continuation FutureBuilder
        // supplies. join waits until the delete has finished before the rows are read again.
        FutureBuilder.<kotlin.Unit>start(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> dao.delete(repo.getByUser("7").get(0), continuation)).join();

        // The remaining row is the one inserted second.
        List<NotificationEntity> rows = repo.getByUser("7");
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).getTitle());
    }
}
