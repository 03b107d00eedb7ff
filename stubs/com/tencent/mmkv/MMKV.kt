// Stand-in for MMKV (com.tencent:mmkv). The real library is served, but its native code is built
// for Android devices only and does not load on a desktop JVM, so this keeps its calls on
// SharedPreferences: values last across screens and launches.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    companion object {
        private var context: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.path + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(id: String): MMKV =
            MMKV(checkNotNull(context) { "MMKV.initialize was not called" }.getSharedPreferences(id, Context.MODE_PRIVATE))
    }

    fun encode(key: String, value: Boolean): Boolean = save { putBoolean(key, value) }
    fun encode(key: String, value: Int): Boolean = save { putInt(key, value) }
    fun encode(key: String, value: Long): Boolean = save { putLong(key, value) }
    fun encode(key: String, value: String?): Boolean = save { putString(key, value) }
    fun encode(key: String, value: Set<String>?): Boolean = save { putStringSet(key, value) }

    // A value stored under another type gives the default, not the stored value.
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = read(defaultValue) { prefs.getBoolean(key, defaultValue) }
    fun decodeInt(key: String, defaultValue: Int = 0): Int = read(defaultValue) { prefs.getInt(key, defaultValue) }
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = read(defaultValue) { prefs.getLong(key, defaultValue) }
    fun decodeString(key: String, defaultValue: String? = null): String? = read(defaultValue) { prefs.getString(key, defaultValue) }
    fun decodeStringSet(key: String, defaultValue: Set<String>? = null): Set<String>? = read(defaultValue) { prefs.getStringSet(key, defaultValue) }

    fun removeValueForKey(key: String) {
        save { remove(key) }
    }

    fun allKeys(): Array<String> = prefs.all.keys.toTypedArray()

    private fun save(edit: SharedPreferences.Editor.() -> Unit): Boolean {
        prefs.edit().apply(edit).apply()
        // This is always true, while MMKV reports whether the write succeeded.
        return true
    }

    private fun <T> read(defaultValue: T, get: () -> T): T = try {
        get()
    } catch (e: ClassCastException) {
        defaultValue
    }
}
