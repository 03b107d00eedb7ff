package arrow.spaces.app

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Fetches the remote config; its "domains" key holds the config-server domains as JSON text.
 */
object RemoteConfigManager {
    private val remoteConfig get() = FirebaseRemoteConfig.getInstance()

    fun init(onComplete: (Boolean) -> Unit) {
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            onComplete(task.isSuccessful)
        }
    }

    fun getDomainsJson(): String = remoteConfig.getString("domains")
}
