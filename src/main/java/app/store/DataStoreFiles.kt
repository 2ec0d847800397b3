@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")

package app.store

/**
 * The name ProviderFactory and DataStoreImpl use for datastore-core's SingleProcessDataStore (a class internal to
 * that library; its members produceFile, activeFiles, activeFilesLock and writeData are what they call).
 */
typealias DataStoreFiles = androidx.datastore.core.SingleProcessDataStore<Any?>
