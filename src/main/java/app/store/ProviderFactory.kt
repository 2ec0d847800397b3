/*
 * Builds one of several objects on each invoke, chosen by kind: a DataStore file registered as
 * active, a SavedStateHandlesVM, a compiled Room statement, a framework SQLiteOpenHelper, a
 * TypedWrapper, a view binding for one of four activities, or a certificate list. Every call runs
 * the chosen branch again, so a caller that needs a single instance must keep the result. The
 * private library members that branches 0, 2 and 3 need are reached through the reflective helpers
 * below the class. Those helpers throw if a named class, field, method or constructor is not
 * present.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.store

import android.database.sqlite.SQLiteOpenHelper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityPolicyBinding
import databinding.RootBinding
import databinding.ServerBinding
import databinding.SettingsBinding
import com.zennomex.ppub.yuehx.ghdfb.R
import com.zennomex.ppub.yuehx.ghdfb.activity.PolicyActivity
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity
import com.zennomex.ppub.yuehx.ghdfb.activity.ServerActivity
import com.zennomex.ppub.yuehx.ghdfb.activity.SettingsActivity
import components.Component
import okhttp3.internal.connection.RealConnection
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.datastore.core.SingleProcessDataStore
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import androidx.lifecycle.SavedStateHandlesVM
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import wrappers.TypedWrapper
import java.io.File
import java.security.cert.X509Certificate

/**
 * One lambda class serving several factories. kind picks the branch, and the type of
 * target depends on it. 9 and any higher value both go to getCertificates.
 */
class ProviderFactory(val kind: Int, val target: Any?) : Function0<Any?> {

    /**
     * missingId and pendingId record which required view the NullPointerException names when a
     * binding branch fails. Their starting values, re_title and back, are the ids reported when no
     * assignment changed them.
     */
    override fun invoke(): Any? {
        var missingId = R.id.re_title
        var pendingId = R.id.back
        when (kind) {
            0 -> {
                // produceFile runs on every call, and the cast throws if it yields anything other
                // than a File.
                val file = (target as SingleProcessDataStore<Any?>).produceFile.invoke() as File
                val absolutePath = file.absolutePath
                // The contains check and the add share one lock on the class-wide set. Of two
                // callers with the same absolute path, only the first succeeds and the second
                // throws.
                synchronized(SingleProcessDataStore.activeFilesLock) {
                    val activeFiles = SingleProcessDataStore.activeFiles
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
                val viewModelStoreOwner = target as ViewModelStoreOwner
                val list = ArrayList<ViewModelInitializer<SavedStateHandlesVM>>()
                val modelClass = SavedStateHandlesVM::class.java
                // The initializer list holds a single entry, so this factory can create only
                // SavedStateHandlesVM.
                list.add(ViewModelInitializer(modelClass) { SavedStateHandlesVM() })
                val factory = InitializerViewModelFactory(*list.toTypedArray())
                // With a fixed key, repeated calls for the same owner return the instance already
                // in its ViewModelStore instead of building a new one.
                return ViewModelProvider(viewModelStoreOwner, factory)
                    .get("androidx.lifecycle.internal.SavedStateHandlesVM", SavedStateHandlesVM::class.java)
            }
            2 -> {
                val holder = target as SharedSQLiteStatement
                // createQuery is a private method invoked by reflection, and its SQL is compiled
                // again on every call.
                val sql = holder.createQuery()
                val database = holder.database as RoomDatabase
                // Both asserts run before the writable database is opened. A call on the main
                // thread throws unless the database allows main-thread queries, and a call inside
                // a suspending transaction also throws.
                database.assertNotMainThread()
                database.assertNotSuspendingTransaction()
                return database.openHelper.writableDatabase.compileStatement(sql)
            }
            3 -> {
                val config = target as FrameworkSQLiteOpenHelper
                // A non-null name with useNoBackupDirectory set becomes an absolute path under the
                // no-backup directory. Otherwise the name is passed unchanged, and a null name
                // gives SQLiteOpenHelper an in-memory database.
                val helper: SQLiteOpenHelper = if (config.databaseName != null && config.useNoBackupDirectory) {
                    val noBackupFilesDir = config.context.noBackupFilesDir
                    val file = File(noBackupFilesDir, config.databaseName)
                    OpenHelper(config.context, file.absolutePath, DBRefHolder(null), config.callback, config.allowDataLoss)
                } else {
                    OpenHelper(config.context, config.databaseName, DBRefHolder(null), config.callback, config.allowDataLoss)
                }
                // The write-ahead logging setting is applied before the helper is returned, so it
                // is already in place when the database is first opened.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                return helper
            }
            4 -> {
                return TypedWrapper(1, target as Component)
            }
            5 -> {
                // Inflating with a null root and false returns the layout's own root view, which
                // is later cast to the binding's root type.
                val view = (target as PolicyActivity).layoutInflater
                    .inflate(R.layout.activity_policy, null, false)
                // back is checked first and re_title second. re_title must exist but is not kept
                // in the binding.
                val back = ViewBindings.findChildViewById(view, R.id.back) as ImageView?
                if (back != null) {
                    if (ViewBindings.findChildViewById(view, R.id.re_title) as TextView? != null) {
                        return ActivityPolicyBinding(view as RelativeLayout, back)
                    }
                } else {
                    missingId = R.id.back
                }
                // Reached when either view is absent. missingId names back if back was missing,
                // and otherwise it still holds re_title.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            6 -> {
                val view = (target as RootActivity).layoutInflater.inflate(R.layout.activity_root, null, false)
                // hand_progressbar is the only required child, and its absence throws with that
                // id.
                val bar = ViewBindings.findChildViewById(view, R.id.hand_progressbar) as ProgressBar?
                if (bar == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.hand_progressbar)
                    )
                }
                return RootBinding(view as LinearLayout, bar)
            }
            7 -> {
                val view = (target as ServerActivity).layoutInflater
                    .inflate(R.layout.activity_server, null, false)
                // Views are checked in order: back, cur_layout, current_node, list_curr, re_title,
                // server_list. pendingId holds the id being checked so that each else branch can
                // copy it into missingId. cur_layout, current_node and re_title must exist, but
                // ServerBinding keeps only back, list_curr and server_list.
                val back = ViewBindings.findChildViewById(view, R.id.back) as ImageView?
                if (back != null) {
                    pendingId = R.id.cur_layout
                    if (ViewBindings.findChildViewById(view, R.id.cur_layout) as LinearLayout? != null) {
                        pendingId = R.id.current_node
                        if (ViewBindings.findChildViewById(view, R.id.current_node) as TextView? != null) {
                            pendingId = R.id.list_curr
                            val listCurr = ViewBindings.findChildViewById(view, R.id.list_curr) as TextView?
                            if (listCurr != null) {
                                // A missing re_title leaves missingId at its starting value
                                // re_title, because nothing in this branch assigns it before that
                                // check.
                                if (ViewBindings.findChildViewById(view, R.id.re_title) as TextView? != null) {
                                    missingId = R.id.server_list
                                    val serverList = ViewBindings.findChildViewById(view, R.id.server_list) as RecyclerView?
                                    if (serverList != null) {
                                        // For example, if every view except server_list exists,
                                        // missingId was just set to server_list and the throw
                                        // below names it.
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
                    // When back is missing, pendingId still holds its starting value back.
                    missingId = pendingId
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            8 -> {
                val view = (target as SettingsActivity).layoutInflater
                    .inflate(R.layout.activity_set, null, false)
                // Views are checked in order: back, policy_layout, rate_layout, re_title,
                // set_icon, set_name, share_layout, and the first absent one is named. rowId does
                // the job of pendingId for the two row layouts. re_title, set_icon and set_name
                // must exist but are not passed to SettingsBinding.
                val back = ViewBindings.findChildViewById(view, R.id.back) as ImageView?
                if (back != null) {
                    var rowId = R.id.policy_layout
                    val policyLayout = ViewBindings.findChildViewById(view, R.id.policy_layout) as LinearLayout?
                    if (policyLayout != null) {
                        rowId = R.id.rate_layout
                        val rateLayout = ViewBindings.findChildViewById(view, R.id.rate_layout) as LinearLayout?
                        if (rateLayout != null) {
                            if (ViewBindings.findChildViewById(view, R.id.re_title) as TextView? != null) {
                                missingId = R.id.set_icon
                                if (ViewBindings.findChildViewById(view, R.id.set_icon) as ImageView? != null) {
                                    missingId = R.id.set_name
                                    if (ViewBindings.findChildViewById(view, R.id.set_name) as TextView? != null) {
                                        missingId = R.id.share_layout
                                        val shareLayout = ViewBindings.findChildViewById(view, R.id.share_layout) as LinearLayout?
                                        if (shareLayout != null) {
                                            return SettingsBinding(view as RelativeLayout, back, policyLayout, rateLayout, shareLayout)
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
                // For example, when set_icon is absent, missingId was set to set_icon just before
                // its check, so the message names it.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // getCertificates checks kind again. For 9 it returns the given list as is; otherwise
            // it reads the chain from a RealConnection.
            9 -> return getCertificates()
            else -> return getCertificates()
        }
    }

    /**
     * For kind 9, target is returned as the list itself, with no per-element cast. For any other
     * kind, target must be a RealConnection with a handshake. That includes kinds 0 to 8, since
     * this method is public.
     */
    fun getCertificates(): List<*> {
        when (kind) {
            9 -> return target as List<*>
            else -> {
                val connection = target as RealConnection
                // The !! throws NullPointerException when the connection has no handshake, as with
                // a cleartext connection.
                val handshake = connection.handshake()!!
                val certChain = handshake.peerCertificates as Iterable<*>
                // map builds a new list, and the cast throws ClassCastException for any peer
                // certificate that is not an X509Certificate.
                return certChain.map { it as X509Certificate }
            }
        }
    }
}

// The members the library lambdas behind branches 0, 2 and 3 read but the libraries keep private (read here by
// reflection: no public call returns them).
private fun Any.privateField(owner: Class<*>, name: String): Any? =
    owner.getDeclaredField(name).also { it.isAccessible = true }.get(this)

/**
 * produceFile is a private field read by reflection on every access and cast to a no-argument
 * function without a check.
 */
@Suppress("UNCHECKED_CAST")
private val SingleProcessDataStore<Any?>.produceFile: () -> Any?
    get() = privateField(SingleProcessDataStore::class.java, "produceFile") as () -> Any?

private fun SharedSQLiteStatement.createQuery(): String =
    SharedSQLiteStatement::class.java.getDeclaredMethod("createQuery").also { it.isAccessible = true }.invoke(this) as String

/**
 * The getter returns Any?, and branch 2 casts the result to RoomDatabase.
 */
private val SharedSQLiteStatement.database: Any? get() = privateField(SharedSQLiteStatement::class.java, "database")

/**
 * These five getters read private fields by name on every access. The last two read fields whose
 * names differ from the property names: allowDataLossOnRecovery and writeAheadLoggingEnabled.
 */
private val FrameworkSQLiteOpenHelper.useNoBackupDirectory: Boolean get() = privateField(FrameworkSQLiteOpenHelper::class.java, "useNoBackupDirectory") as Boolean
private val FrameworkSQLiteOpenHelper.context: Context get() = privateField(FrameworkSQLiteOpenHelper::class.java, "context") as Context
private val FrameworkSQLiteOpenHelper.callback: SupportSQLiteOpenHelper.Callback
    get() = privateField(FrameworkSQLiteOpenHelper::class.java, "callback") as SupportSQLiteOpenHelper.Callback
private val FrameworkSQLiteOpenHelper.allowDataLoss: Boolean get() = privateField(FrameworkSQLiteOpenHelper::class.java, "allowDataLossOnRecovery") as Boolean
private val FrameworkSQLiteOpenHelper.writeAheadLogging: Boolean get() = privateField(FrameworkSQLiteOpenHelper::class.java, "writeAheadLoggingEnabled") as Boolean

// FrameworkSQLiteOpenHelper.DBRefHolder and .OpenHelper are private classes of sqlite-framework.
private fun DBRefHolder(db: FrameworkSQLiteDatabase?): Any =
    Class.forName("androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper\$DBRefHolder")
        .getDeclaredConstructor(FrameworkSQLiteDatabase::class.java).also { it.isAccessible = true }.newInstance(db)

/**
 * Constructs the private OpenHelper class, so branch 3 can return an SQLiteOpenHelper that it
 * could not create through a public constructor.
 */
private fun OpenHelper(
    context: Context, name: String?, dbRef: Any, callback: SupportSQLiteOpenHelper.Callback, allowDataLoss: Boolean
): SQLiteOpenHelper {
    val helperClass = Class.forName("androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper\$OpenHelper")
    // The parameter types must match the private constructor exactly. The DBRefHolder type is
    // taken from dbRef itself, and allowDataLoss uses primitive boolean. Any mismatch throws
    // NoSuchMethodException.
    val constructor = helperClass.getDeclaredConstructor(
        Context::class.java, String::class.java, dbRef.javaClass, SupportSQLiteOpenHelper.Callback::class.java, Boolean::class.javaPrimitiveType
    )
    // Needed because the class and its constructor are not public. Without it, newInstance throws
    // IllegalAccessException.
    constructor.isAccessible = true
    return constructor.newInstance(context, name, dbRef, callback, allowDataLoss) as SQLiteOpenHelper
}
