// Stand-in for the v2rayNG library's view models (com.v2ray.ang), which is not served: the part
// that MainViewModel and SplViewModel share.
package com.v2ray.ang.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.v2ray.ang.handler.MmkvManager
import com.v2ray.ang.handler.V2RayServiceManager
import com.v2ray.ang.util.Utils
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

open class ServersViewModel(application: Application) : AndroidViewModel(application) {
    protected val running = MutableLiveData<Boolean>()

    /**
     * The index in the server list of the server the ping selected, or -1 when none answered.
     */
    val selectServerAction = MutableLiveData<Int>()
    protected var bestSelected = false
    protected var connectRequested = false
    private var serverList: List<String> = emptyList()
    private var listening = false

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            running.value = V2RayServiceManager.isRunning(context)
        }
    }

    fun reloadServerList() {
        serverList = MmkvManager.decodeServerList()
    }

    /**
     * Opens a TCP connection to each server; the fastest that answers becomes the selected server.
     */
    fun testAllRealPing() {
        reloadServerList()
        val servers = serverList
        viewModelScope.launch(Dispatchers.IO) {
            val delays = servers.map { guid -> async { ping(guid) } }.awaitAll()
            val best = delays.withIndex().filter { it.value >= 0 }.minByOrNull { it.value }?.index ?: -1
            if (best >= 0) MmkvManager.setSelectServer(servers[best])
            if (connectRequested && !bestSelected) selectServerAction.postValue(best)
        }
    }

    private fun ping(guid: String): Long {
        val config = MmkvManager.decodeServerConfig(guid) ?: return -1
        val start = System.currentTimeMillis()
        return try {
            // v2rayNG measures delay through the proxy, but here it is a bare TCP connect with a 3
            // s timeout.
            Socket().use { it.connect(InetSocketAddress(config.server, config.port), 3000) }
            System.currentTimeMillis() - start
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Listens for the service's state and asks for it at once.
     */
    fun startListenBroadcast() {
        val application = getApplication<Application>()
        ContextCompat.registerReceiver(application, stateReceiver, IntentFilter(V2RayServiceManager.ACTION_STATE), Utils.receiverFlags())
        listening = true
        V2RayServiceManager.sendState(application)
    }

    /**
     * Copies the routing data files (geo*.dat) shipped in the assets to where the tunnel reads them.
     */
    fun initAssets(assets: AssetManager) {
        val dir = getApplication<Application>().filesDir
        viewModelScope.launch(Dispatchers.IO) {
            assets.list("")?.filter { it.startsWith("geo") && it.endsWith(".dat") }?.forEach { name ->
                assets.open(name).use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
            }
        }
    }

    override fun onCleared() {
        if (listening) getApplication<Application>().unregisterReceiver(stateReceiver)
        super.onCleared()
    }
}
