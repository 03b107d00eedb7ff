// Stand-in for the v2rayNG library's routing settings (com.v2ray.ang), which is not served. The
// tunnel that applies the rules is not rebuilt; the rules are stored for it.
package com.v2ray.ang.handler

import android.content.Context
import com.v2ray.ang.dto.RulesetItem
import com.v2ray.ang.util.JsonUtil

object SettingsManager {
    fun resetRoutingRulesetsCommon(rulesetList: MutableList<RulesetItem>) {
        MmkvManager.encodeSettings("pref_routing_ruleset", JsonUtil.toJson(rulesetList))
        MmkvManager.encodeSettings("pref_routing_preset", null as String?)
    }

    fun resetRoutingRulesetsFromPresets(context: Context, index: Int) {
        // This stores only the index, while v2rayNG loads that preset's rules.
        MmkvManager.encodeSettings("pref_routing_ruleset", null as String?)
        MmkvManager.encodeSettings("pref_routing_preset", index.toString())
    }
}
