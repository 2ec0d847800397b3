/*
 * Room generates the implementation of this single-table schema at version 1 without exporting the
 * schema; retryDao hands out its DAO.
 */
package app.tracking;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app database: the posts kept for a later upload.
 */
@Database(entities = {RetryEntry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract RetryDao retryDao();
}
