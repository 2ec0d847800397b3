/*
 * Room generates the three operations on retry_entry. delete matches a row by its primary key id,
 * and getAll returns rows in id order.
 */
package app.tracking;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RetryDao {
    @Insert
    void insert(RetryEntry entry);

    @Query("SELECT * FROM retry_entry ORDER BY id")
    List<RetryEntry> getAll();

    @Delete
    void delete(RetryEntry entry);
}
