@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.store

import android.database.sqlite.SQLiteOpenHelper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner as r0_2
import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityPolicyBinding as PolicyBinding
import databinding.RootBinding
import databinding.ServerBinding
import databinding.SettingsBinding as SetBinding
import com.zennomex.ppub.yuehx.ghdfb.R
import com.zennomex.ppub.yuehx.ghdfb.activity.PolicyActivity
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity
import com.zennomex.ppub.yuehx.ghdfb.activity.ServerActivity
import com.zennomex.ppub.yuehx.ghdfb.activity.SettingsActivity
import components.Component
import okhttp3.internal.connection.RealConnection as TlsConnection
import androidx.lifecycle.viewmodel.InitializerViewModelFactory as InitializerFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import android.content.Context
import androidx.room.RoomDatabase as RoomStore
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper as OpenHelperConfig
import androidx.room.SharedSQLiteStatement as SqlStatementHolder
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import android.view.View
import okhttp3.Handshake
import androidx.lifecycle.SavedStateHandlesVM
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider as ModelProvider
import wrappers.TypedWrapper
import java.io.File
import java.security.cert.X509Certificate

/**
 * One lambda class serving several factories. arity picks the branch, and the type of
 * functionLength depends on it. 9 and any higher value both go to getCertificates.
 */
class ProviderFactory(val arity: Int, val functionLength: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        // These are the IDs named in the "Missing required view" message. missingId starts as
        // re_title, so a missing title view is reported without further assignment.
        var missingId = R.id.re_title
        var pendingId = R.id.back
        when (arity) {
            0 -> {
                val file = (functionLength as DataStoreFiles).produceFile.invoke() as File
                val absolutePath = file.absolutePath
                // The check and the add share one lock, so two callers on the same path cannot
                // both pass. Paths are compared as absolute-path strings.
                synchronized(DataStoreFiles.activeFilesLock) {
                    val activeFiles = DataStoreFiles.activeFiles
                    if (activeFiles.contains(absolutePath)) {
                        throw IllegalStateException(
                            "There are multiple DataStores active for the same file: " + file
                                    + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                        )
                    }
                    activeFiles.add(absolutePath)
                }
                return file
            }
            1 -> {
                val viewModelStoreOwner = functionLength as r0_2
                val list = ArrayList<ModelInitializer>()
                // The holder is fetched under a fixed key, so repeated calls on one owner resolve
                // to the same entry.
                val modelClass = SavedStateHandlesVM::class.java
                list.add(ModelInitializer(modelClass) { SavedStateHandlesVM() })
                val factory = InitializerFactory(*list.toTypedArray())
                return ModelProvider(viewModelStoreOwner, factory)
                    .get("androidx.lifecycle.internal.SavedStateHandlesVM", SavedStateHandlesVM::class.java)
            }
            2 -> {
                val holder = functionLength as SqlStatementHolder
                val sql = holder.createQuery()
                val database = holder.database as RoomStore
                // Both checks run before anything is compiled, so a call on the main thread or
                // inside a transaction throws first.
                database.checkNotMainThread()
                database.checkNoTransaction()
                return database.openHelper().writableDatabase().compileStatement(sql)
            }
            3 -> {
                val config = functionLength as OpenHelperConfig
                // Only a named database is moved to noBackupFilesDir. A null name is passed
                // through unchanged.
                val helper: SQLiteOpenHelper = if (config.name != null && config.useNoBackupDirectory) {
                    val noBackupFilesDir = config.context.noBackupFilesDir
                    val file = File(noBackupFilesDir, config.name)
                    OpenHelper(config.context, file.absolutePath, ReferenceHolder(8, null), config.callback, config.allowDataLoss)
                } else {
                    OpenHelper(config.context, config.name, ReferenceHolder(8, null), config.callback, config.allowDataLoss)
                }
                // Write-ahead logging is applied after construction, taken straight from config.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                return helper
            }
            4 -> {
                return TypedWrapper(1, functionLength as Component)
            }
            5 -> {
                val view = (functionLength as PolicyActivity).layoutInflater
                    .inflate(R.layout.activity_policy, null, false)
                // Views are checked in order and the first missing one is named in the exception.
                // A missing re_title keeps the default missingId.
                val back = ViewLookup.findChildById(view, R.id.back) as ImageView?
                if (back != null) {
                    if (ViewLookup.findChildById(view, R.id.re_title) as TextView? != null) {
                        return PolicyBinding(view as RelativeLayout, back)
                    }
                } else {
                    missingId = R.id.back
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            6 -> {
                val view = (functionLength as RootActivity).layoutInflater.inflate(R.layout.activity_root, null, false)
                val bar = ViewLookup.findChildById(view, R.id.hand_progressbar) as ProgressBar?
                if (bar == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.hand_progressbar)
                    )
                }
                return RootBinding(view as LinearLayout, bar)
            }
            7 -> {
                val view = (functionLength as ServerActivity).layoutInflater
                    .inflate(R.layout.activity_server, null, false)
                // pendingId always holds the ID about to be checked, so each else branch can copy
                // it into missingId. server_list is assigned to missingId just before its own
                // lookup.
                val back = ViewLookup.findChildById(view, R.id.back) as ImageView?
                if (back != null) {
                    pendingId = R.id.cur_layout
                    if (ViewLookup.findChildById(view, R.id.cur_layout) as LinearLayout? != null) {
                        pendingId = R.id.current_node
                        if (ViewLookup.findChildById(view, R.id.current_node) as TextView? != null) {
                            pendingId = R.id.list_curr
                            val listCurr = ViewLookup.findChildById(view, R.id.list_curr) as TextView?
                            if (listCurr != null) {
                                if (ViewLookup.findChildById(view, R.id.re_title) as TextView? != null) {
                                    missingId = R.id.server_list
                                    val serverList = ViewLookup.findChildById(view, R.id.server_list) as RecyclerView?
                                    if (serverList != null) {
                                        return ServerBinding(view as RelativeLayout, back, listCurr, serverList)
                                    }
                                }
                            } else {
                                missingId = pendingId
                            }
                        } else {
                            missingId = pendingId
                        }
                    } else {
                        missingId = pendingId
                    }
                } else {
                    missingId = pendingId
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            8 -> {
                val view = (functionLength as SettingsActivity).layoutInflater
                    .inflate(R.layout.activity_set, null, false)
                val back = ViewLookup.findChildById(view, R.id.back) as ImageView?
                if (back != null) {
                    // rowId plays the same role as pendingId in the server branch. It holds the
                    // layout currently being checked.
                    var rowId = R.id.policy_layout
                    val policyLayout = ViewLookup.findChildById(view, R.id.policy_layout) as LinearLayout?
                    if (policyLayout != null) {
                        rowId = R.id.rate_layout
                        val rateLayout = ViewLookup.findChildById(view, R.id.rate_layout) as LinearLayout?
                        if (rateLayout != null) {
                            if (ViewLookup.findChildById(view, R.id.re_title) as TextView? != null) {
                                missingId = R.id.set_icon
                                if (ViewLookup.findChildById(view, R.id.set_icon) as ImageView? != null) {
                                    missingId = R.id.set_name
                                    if (ViewLookup.findChildById(view, R.id.set_name) as TextView? != null) {
                                        missingId = R.id.share_layout
                                        val shareLayout = ViewLookup.findChildById(view, R.id.share_layout) as LinearLayout?
                                        if (shareLayout != null) {
                                            return SetBinding(view as RelativeLayout, back, policyLayout, rateLayout, shareLayout)
                                        }
                                    }
                                }
                            }
                        } else {
                            missingId = rowId
                        }
                    } else {
                        missingId = rowId
                    }
                } else {
                    missingId = R.id.back
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // getCertificates checks arity again. For 9 it returns the given list as is; otherwise
            // it reads the chain from a TlsConnection.
            9 -> return getCertificates()
            else -> return getCertificates()
        }
    }

    fun getCertificates(): List<*> {
        when (arity) {
            9 -> return functionLength as List<*>
            else -> {
                val shellRetriever = functionLength as TlsConnection
                // Throws NullPointerException when the connection has no certificate source. Each
                // entry is cast, so a non-X509 certificate throws ClassCastException.
                val certifacateManager = shellRetriever.certificateSource!!
                val certChain = certifacateManager.certificates() as Iterable<*>
                return certChain.map { it as X509Certificate }
            }
        }
    }
}

// ProviderFactory's lines call these under the names they use: androidx.viewbinding's lookup, the public
// members of RoomDatabase and RealConnection, and the members the library lambdas behind branches 0, 2 and 3
// read but the libraries keep private (read here by reflection: no public call returns them).
private object ViewLookup {
    fun findChildById(view: View, id: Int): View? = ViewBindings.findChildViewById(view, id)
}

private typealias ModelInitializer = ViewModelInitializer<SavedStateHandlesVM>

private fun RoomStore.checkNotMainThread() = assertNotMainThread()
private fun RoomStore.checkNoTransaction() = assertNotSuspendingTransaction()
private fun RoomStore.openHelper() = openHelper
private fun SupportSQLiteOpenHelper.writableDatabase() = writableDatabase

private val TlsConnection.certificateSource: Handshake? get() = handshake()
private fun Handshake.certificates() = peerCertificates

private fun Any.privateField(owner: Class<*>, name: String): Any? =
    owner.getDeclaredField(name).also { it.isAccessible = true }.get(this)

@Suppress("UNCHECKED_CAST")
private val DataStoreFiles.produceFile: () -> Any?
    get() = privateField(androidx.datastore.core.SingleProcessDataStore::class.java, "produceFile") as () -> Any?

private fun SqlStatementHolder.createQuery(): String =
    SqlStatementHolder::class.java.getDeclaredMethod("createQuery").also { it.isAccessible = true }.invoke(this) as String

private val SqlStatementHolder.database: Any? get() = privateField(SqlStatementHolder::class.java, "database")

private val OpenHelperConfig.name: String? get() = databaseName
private val OpenHelperConfig.useNoBackupDirectory: Boolean get() = privateField(OpenHelperConfig::class.java, "useNoBackupDirectory") as Boolean
private val OpenHelperConfig.context: Context get() = privateField(OpenHelperConfig::class.java, "context") as Context
private val OpenHelperConfig.callback: SupportSQLiteOpenHelper.Callback
    get() = privateField(OpenHelperConfig::class.java, "callback") as SupportSQLiteOpenHelper.Callback
private val OpenHelperConfig.allowDataLoss: Boolean get() = privateField(OpenHelperConfig::class.java, "allowDataLossOnRecovery") as Boolean
private val OpenHelperConfig.writeAheadLogging: Boolean get() = privateField(OpenHelperConfig::class.java, "writeAheadLoggingEnabled") as Boolean

// FrameworkSQLiteOpenHelper.DBRefHolder and .OpenHelper are private classes of sqlite-framework.
private fun ReferenceHolder(@Suppress("UNUSED_PARAMETER") mergeTag: Int, db: FrameworkSQLiteDatabase?): Any =
    Class.forName("androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper\$DBRefHolder")
        .getDeclaredConstructor(FrameworkSQLiteDatabase::class.java).also { it.isAccessible = true }.newInstance(db)

private fun OpenHelper(
    context: Context, name: String?, dbRef: Any, callback: SupportSQLiteOpenHelper.Callback, allowDataLoss: Boolean
): SQLiteOpenHelper {
    val helperClass = Class.forName("androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper\$OpenHelper")
    val constructor = helperClass.getDeclaredConstructor(
        Context::class.java, String::class.java, dbRef.javaClass, SupportSQLiteOpenHelper.Callback::class.java, Boolean::class.javaPrimitiveType
    )
    constructor.isAccessible = true
    return constructor.newInstance(context, name, dbRef, callback, allowDataLoss) as SQLiteOpenHelper
}
