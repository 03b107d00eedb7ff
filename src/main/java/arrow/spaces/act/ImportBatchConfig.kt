/*
 * Turns a JSON server list into imported configs, then finishes on the main thread. Servers with a
 * config are joined into one newline-separated batch, and the others contribute their custom
 * value. After a short delay it reloads the list if anything was added, sets isServersImported,
 * and either hides progress (from "open") or connects. Any exception only hides progress and
 * prints the trace.
 */
package arrow.spaces.act

import arrow.spaces.util.AppConfigManager
import arrow.spaces.util.Uti
import com.v2ray.ang.handler.AngConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.importBatchConfigBody(servers: String, from : String) {
    try {
        val serverList = AppConfigManager.jsonParser.decodeFromString<MutableList<AppConfigManager.Server>>(servers)
        val links = StringBuilder()
        val custom: MutableList<String?> = ArrayList<String?>()
        for (server in serverList) {
            if (server.config != null && server.config != "") {
                links.append(server.config + "\n")
            } else if (server.custom != null && server.custom != "") {
                custom.add(server.custom)
            }
        }
        val result = AngConfigManager.importBatchConfig(links.toString(), "", true)
        // custom.toString() passes the whole list in its bracketed form, e.g. [a, b].
        val customCount = AngConfigManager.parseCustomConfigServer(custom.toString(), "")


        delay(500L)
        withContext(Dispatchers.Main) {
            Uti.logMessage("importBatchConfigMainEnd: ${result.first} added.")
            if (result.first+customCount > 0) {
                mainViewModel.reloadServerList()
            }
            isServersImported = true
            if (from == "open"){
                hideProgress()
            } else {
                connect()
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            hideProgress()
        }
        e.printStackTrace()
    }
}
