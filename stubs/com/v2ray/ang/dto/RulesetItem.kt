// Stand-in for the routing rule of the v2rayNG library (com.v2ray.ang), which is not served.
package com.v2ray.ang.dto

data class RulesetItem(
    var remarks: String? = "",
    var ip: List<String>? = null,
    var domain: List<String>? = null,
    var outboundTag: String = "",
    var port: String? = null,
    var protocol: List<String>? = null,
    var enabled: Boolean = true,
)
