// Stand-in for Firebase Remote Config (com.google.firebase), which is not served. There is no
// Firebase here: the fetch fails and no value is had.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {
    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }

    fun fetchAndActivate(): Task<Boolean> = Task(false)

    fun getString(key: String): String = ""
}
