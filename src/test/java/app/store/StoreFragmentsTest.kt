// The test reaches datastore-core's SingleProcessDataStore (internal to that library) as the fragments do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")

package app.store

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.core.SingleProcessDataStore
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** The library fragments of app.store, each called the way its library calls it. */
class StoreFragmentsTest {
    /**
     * Every backing file a test creates, so the teardown can unregister and delete each one.
     */
    private val files = ArrayList<File>()
    /**
     * Counts serializer writes, which shows whether updateData skipped an unchanged value.
     */
    private var writes = 0

    private val serializer = object : Serializer<Any?> {
        override val defaultValue: Any? = "none"
        override suspend fun readFrom(input: InputStream): Any? = input.readBytes().decodeToString()
        override suspend fun writeTo(t: Any?, output: OutputStream) {
            writes++
            output.write(t.toString().toByteArray())
        }
    }

    /**
     * The temp file is deleted at once, so the store reads the serializer's default "none" instead
     * of an empty file.
     */
    private fun store(file: File = File.createTempFile("store", ".txt").also { it.delete() }): SingleProcessDataStore<Any?> {
        files.add(file)
        return DataStoreFactory.create(serializer) { file } as SingleProcessDataStore<Any?>
    }

    /**
     * A fresh Mutex, an unset initialization flag and a lockState seeded with value make up the
     * state DataStoreImpl reads and updates.
     */
    private fun api(value: Any?, store: SingleProcessDataStore<Any?> = store()): DataStoreImpl =
        DataStoreImpl(Mutex(), Ref.BooleanRef(), Ref.ObjectRef<Any?>().apply { element = value }, store)

    @After
    fun forgetFiles() {
        // activeFiles is a static set of the library, so a path left in it would make the next
        // store over the same file fail.
        files.forEach { SingleProcessDataStore.activeFiles.remove(it.absolutePath); it.delete() }
    }

    @Test
    fun updateDataWritesOnlyAChangedValueAndRefusesAfterInitialization() = runBlocking {
        val api = api("a")
        // Returning the same value skips the write, so writes stays 0; a new value is written
        // through, and the file then holds it.
        assertEquals("a", api.updateData { it })
        assertEquals(0, writes)
        assertEquals("b", api.updateData { "b" })
        assertEquals(1, writes)
        assertEquals("b", files[0].readText())
        // Once initializerState is true, updateData must throw. The refusal must leave the mutex
        // unlocked and the cached value at b.
        api.initializerState.element = true
        try {
            api.updateData { "c" }
            fail()
        } catch (expected: IllegalStateException) {
        }
        assertFalse(api.mutex.isLocked)
        assertEquals("b", api.lockState.element)
    }

    @Test
    fun dispatchRunsTheMigrationsThroughTheApi() = runBlocking {
        var cleaned = false
        val migration = object : DataMigration<Any?> {
            override suspend fun shouldMigrate(currentData: Any?) = currentData == "old"
            override suspend fun migrate(currentData: Any?): Any? = "new"
            override suspend fun cleanUp() { cleaned = true }
        }
        // DispatchCoroutine runs the migration list through the api: old matches shouldMigrate and
        // becomes new, and cleanUp has already run when invoke returns.
        val api = api("old")
        (DispatchCoroutine(listOf(migration), null) as suspend (DataStoreImpl) -> Any?).invoke(api)
        assertEquals("new", api.lockState.element)
        assertTrue(cleaned)
    }

    @Test
    fun listProcessingAppliesEachMigrationThatAsksAndKeepsItsCleanUp() = runBlocking {
        val cleanUps = ArrayList<Any?>()
        // With no migrations the fold returns its input unchanged, so updateData writes nothing
        // and no cleanup is queued.
        val fold = ListProcessingCoroutine(emptyList(), cleanUps, null) as suspend (Any?) -> Any?
        assertEquals("same", api("same").updateData(fold))
        assertEquals(0, writes)
        assertTrue(cleanUps.isEmpty())

        val cleaned = ArrayList<String>()
        fun migration(from: String, to: String) = object : DataMigration<Any?> {
            override suspend fun shouldMigrate(currentData: Any?) = currentData == from
            // yield makes each migrate really suspend, so the fold has to carry the running value
            // across a suspension.
            override suspend fun migrate(currentData: Any?): Any? = to.also { yield() }
            override suspend fun cleanUp() { cleaned.add(from) }
        }
        // The three run in list order against the running value. old becomes mid; the none
        // migration is skipped because the value is no longer none; mid becomes new.
        val migrations = listOf(migration("old", "mid"), migration("none", "x"), migration("mid", "new"))
        val folds = ListProcessingCoroutine(migrations, cleanUps, null) as suspend (Any?) -> Any?
        assertEquals("new", api("old").updateData(folds))
        // Cleanups are only collected during the fold. Running them afterwards shows that just the
        // two applied migrations queued one, in order.
        cleanUps.forEach { (it as suspend () -> Unit)() }
        assertEquals(listOf("old", "mid"), cleaned)
    }

    @Test
    fun wrapperRunsItsBlockOnceWithItsName() = runBlocking {
        var calls = 0
        // The block has the raw shape of a one-argument suspend function, the name plus a
        // continuation, and its return value becomes the result of withContext.
        val block = { name: Any?, _: Continuation<Any?> -> calls++; "ran $name" }
        val wrapper = WrapperCoroutine("n", null, block) as suspend CoroutineScope.() -> Any?
        assertEquals("ran n", withContext(Dispatchers.Default, wrapper))
        // calls staying at 1 shows the wrapper ran its block exactly once on Dispatchers.Default.
        assertEquals(1, calls)
    }

    @Test
    fun providerFactoryRefusesASecondDataStoreForTheSameFile() {
        // Unlike store(), this file is kept, so both stores point at one existing path.
        val file = File.createTempFile("store", ".txt")
        // Branch 0 returns the store's file and registers it as active, so a second store on the
        // same file is refused with the library's message.
        assertEquals(file, ProviderFactory(0, store(file)).invoke())
        try {
            ProviderFactory(0, store(file)).invoke()
            fail()
        } catch (expected: IllegalStateException) {
            assertTrue(expected.message!!.startsWith("There are multiple DataStores active for the same file"))
        }
    }

    @Test
    fun providerFactoryWrapsAComponentAndReturnsAGivenCertificateList() {
        val component = object : components.Component {}
        // Branch 4 wraps the component in a TypedWrapper, while branch 9 returns the very list it
        // was given.
        assertSame(component, (ProviderFactory(4, component).invoke() as wrappers.TypedWrapper).component)
        val certificates = listOf<Any>()
        assertSame(certificates, ProviderFactory(9, certificates).invoke())
    }
}
