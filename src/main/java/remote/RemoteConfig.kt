/*
 * Shares one remote config handle; fetchRemoteConfig starts fetchAndActivate without waiting on
 * its Task, so it returns before any fetched value applies.
 */
package remote

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** The app's remote config, set in HandsApplication.onCreate before anything reads it. */
lateinit var hFireConfig: FirebaseRemoteConfig

/** Fetches the remote values and activates them; until then the XML defaults apply. */
fun fetchRemoteConfig() {
  hFireConfig.fetchAndActivate()
}
