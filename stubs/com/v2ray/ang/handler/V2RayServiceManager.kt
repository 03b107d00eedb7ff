// Stand-in for the v2rayNG library's VPN service (com.v2ray.ang), which is not served. The tunnel
// is a device and is not rebuilt: this marks the service running or stopped for the selected
// server, records the connection in the app's default store and tells the view models.
package com.v2ray.ang.handler

import android.content.Context
import android.content.Intent
import com.tencent.mmkv.MMKV

object V2RayServiceManager {
    const val ACTION_STATE = "com.v2ray.ang.action.STATE"

    // The application the service runs in; a new one (a new launch) starts with none running.
    private var runningIn: Context? = null

    fun isRunning(context: Context) = runningIn === context.applicationContext

    fun startVService(context: Context): Boolean {
        val guid = MmkvManager.getSelectServer() ?: return false
        val config = MmkvManager.decodeServerConfig(guid) ?: return false
        val storage = MMKV.defaultMMKV()
        storage.encode("LAST_TIME_VPN_CONNECTED_SUCCESS", System.currentTimeMillis())
        storage.encode("LAST_CONNECTED_SERVER_NAME", config.remarks)
        runningIn = context.applicationContext
        sendState(context)
        return true
    }

    fun stopVService(context: Context) {
        runningIn = null
        sendState(context)
    }

    /**
     * Tells the listeners that the state changed; they read it with isRunning.
     */
    fun sendState(context: Context) {
        context.sendBroadcast(Intent(ACTION_STATE).setPackage(context.packageName))
    }
}
