// Stand-in for the v2rayNG library's main view model (com.v2ray.ang), which is not served.
package com.v2ray.ang.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData

class MainViewModel(application: Application) : ServersViewModel(application) {
    var bestServerSelected: Boolean
        get() = bestSelected
        set(value) {
            bestSelected = value
        }

    var userRequestForConnect: Boolean
        get() = connectRequested
        set(value) {
            connectRequested = value
        }

    fun isRunning(): LiveData<Boolean> = running
}
