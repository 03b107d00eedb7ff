package arrow.spaces.act

import arrow.spaces.util.AppConfigManager
import arrow.spaces.util.Uti
import com.v2ray.ang.handler.AngConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Servers with a non-empty config take priority; a server's custom value is used only when its
 * config is null or empty.
 */
internal suspend fun MainActivity.importBatchConfigBody(servers: String, from : String) {
    try {
        val ndd = AppConfigManager.jsonParser.decodeFromString<MutableList<AppConfigManager.Server>>(servers)
        val vv = StringBuilder()
        val cc: MutableList<String?> = ArrayList<String?>()
        for (nd in ndd) {
            if (nd.config != null && nd.config != "") {
                vv.append(nd.config + "\n")
            } else if (nd.custom != null && nd.custom != "") {
                cc.add(nd.custom)
            }
        }
        // The configs are sent as one newline-separated batch, so the order of the list is kept.
        val result = AngConfigManager.importBatchConfig(vv.toString(), "", true)
        // This passes the list's toString form, written with brackets and commas, not a
        // newline-joined string.
        val cResult = AngConfigManager.parseCustomConfigServer(cc.toString(), "")


        delay(500L)
        withContext(Dispatchers.Main) {
            Uti.logMessage("importBatchConfigMainEnd: ${result.first} added.")
            // The list is reloaded only when at least one server was added by either import.
            if (result.first+cResult > 0) {
                mainViewModel.reloadServerList()
            }
            isServersImported = true
            // When the source is "open", the progress view is just hidden; any other source goes
            // on to connect.
            if (from == "open"){
                hideProgress()
            } else {
                connect()
            }
        }
    } catch (e: Exception) {
        // If parsing or import throws, the progress view is still hidden on the main thread.
        withContext(Dispatchers.Main) {
            hideProgress()
        }
        e.printStackTrace()
    }
}
