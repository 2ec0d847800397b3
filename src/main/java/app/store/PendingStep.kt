/*
 * Stored as a suspend () -> Unit so the clean-up can run later; with a null migration, invoke does
 * nothing.
 */
package app.store

import androidx.datastore.core.DataMigration

/**
 * The clean-up step ListProcessingCoroutine records for a migration it applied (datastore-core's
 * DataMigrationInitializer cleanUp lambda): invoking it calls the migration's cleanUp.
 */
class PendingStep(private val migration: DataMigration<*>?) : suspend () -> Unit {
    override suspend fun invoke() {
        migration?.cleanUp()
    }
}
