// Stand-in for the v2rayNG library's splash view model (com.v2ray.ang), which is not served.
package com.v2ray.ang.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData

class SplViewModel(application: Application) : ServersViewModel(application) {
    val isRunning: MutableLiveData<Boolean> get() = running

    fun setBestServerSelected(isSelected: Boolean) {
        bestSelected = isSelected
    }

    fun setUserRequestForConnect(isRequest: Boolean) {
        connectRequested = isRequest
    }
}
