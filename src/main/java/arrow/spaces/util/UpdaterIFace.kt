/*
 * Callbacks Updater uses for errors, logs, responses and update requests.
 */
package arrow.spaces.util

interface UpdaterIFace {
    fun onError(err: String)
    fun onLogFirebase(log: String)
    fun onResponse()
    fun onForceUpdate()
    fun onNeedUpdateGit()
}
