// Stand-in for the v2rayNG library's JSON helper (com.v2ray.ang), which is not served; Gson does
// the work.
package com.v2ray.ang.util

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    fun <T> fromJson(json: String, cls: Class<T>): T = gson.fromJson(json, cls)

    fun toJson(src: Any?): String = gson.toJson(src)
}
