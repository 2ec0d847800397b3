// Branches 1-3 stand for lambdas of lifecycle, room and sqlite-framework, reached here as they reach them.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.store

import android.app.Application
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Robolectric supplies a real Context and SQLite here. The plain Application keeps the app's own
 * startup out of these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProviderFactoryLibraryBranchesTest {
    /**
     * Schema version 1 with a one-column table is enough for the statement test to insert a row.
     */
    private val callback = object : SupportSQLiteOpenHelper.Callback(1) {
        override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("create table t(x)")
        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Test
    fun savedStateHandlesHolderIsOnePerOwner() {
        val owner = object : ViewModelStoreOwner {
            override val viewModelStore = ViewModelStore()
        }
        // Two separately built factories returning the same object shows the holder is tied to the
        // owner, not to the factory instance.
        assertSame(ProviderFactory(1, owner).invoke(), ProviderFactory(1, owner).invoke())
    }

    @Test
    fun statementIsCompiledOffTheMainThreadOnly() {
        val helper = FrameworkSQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, callback)
        val database = object : RoomDatabase() {
            override fun createOpenHelper(config: DatabaseConfiguration) = helper
            override fun createInvalidationTracker() = InvalidationTracker(this)
            override fun clearAllTables() {}
            // openHelper is overridden directly, so the database works without Room's init, which
            // this test never calls.
            override val openHelper: SupportSQLiteOpenHelper get() = helper
        }
        val holder = object : SharedSQLiteStatement(database) {
            override fun createQuery() = "insert into t values (7)"
        }
        var statement: Any? = null
        // The first compile runs on a worker thread that is joined before use. The statement
        // inserts into the fresh table, so executeInsert returns row id 1.
        Thread { statement = ProviderFactory(2, holder).invoke() }.apply { start(); join() }
        assertEquals(1L, (statement as SupportSQLiteStatement).executeInsert())
        // On the test thread, which Robolectric treats as the main thread, the same branch throws
        // IllegalStateException.
        assertTrue(runCatching { ProviderFactory(2, holder).invoke() }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun namedDatabaseMovesToNoBackupDir() {
        // The first true asks for the no-backup directory, and branch 3 builds the helper that
        // opens a.db there, as the path check confirms.
        val config = FrameworkSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "a.db", callback, true, false)
        val helper = ProviderFactory(3, config).invoke() as SQLiteOpenHelper
        assertTrue(helper.writableDatabase.path.endsWith("no_backup/a.db"))
        // Closing releases the database file before Robolectric tears the application down.
        helper.close()
    }
}
