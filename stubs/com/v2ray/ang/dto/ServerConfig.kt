// Stand-in for a stored server of the v2rayNG library (com.v2ray.ang), which is not served: what
// the pings and the connection need of it.
package com.v2ray.ang.dto

data class ServerConfig(
    val remarks: String,
    val protocol: String,
    val server: String,
    val port: Int,
    val config: String,
)
