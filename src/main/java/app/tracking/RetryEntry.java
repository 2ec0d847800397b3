/*
 * Every field is final, so a row read back is never changed, only deleted.
 */
package app.tracking;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stats or session post that could not be sent, kept until uploadCachedRecords sends it.
 */
@Entity(tableName = "retry_entry")
public final class RetryEntry {
    /**
     * An id of 0 lets Room assign the next id on insert, which also sets the replay order.
     */
    @PrimaryKey(autoGenerate = true)
    public final int id;
    public final long timeMs;
    public final String json;
    public final String tag;

    public RetryEntry(int id, long timeMs, String json, String tag) {
        this.id = id;
        this.timeMs = timeMs;
        this.json = json;
        this.tag = tag;
    }
}
