/*
 * Fetches a remote app configuration through the native Libv2ray.initMe call and spreads its
 * decrypted fields across local storage and v2ray settings. update passes an encrypted stored
 * token and the caller's strings to the native layer. Its callback object forwards errors, logs
 * and git-update requests to the UpdaterIFace, and sends each response to checkResponse.
 * checkResponse decrypts and parses the response and stores domains and ad settings first. It then
 * either signals a forced update, or writes app, server, package and lucky-wheel settings and
 * calls onResponse. Values go either to myStorage or to MmkvManager settings keys.
 */
package arrow.spaces.util

import arrow.spaces.app.MainApp
import arrow.spaces.util.Const.myStorage
import arrow.spaces.util.Uti.logMessage
import com.v2ray.ang.dto.RulesetItem
import com.v2ray.ang.handler.MmkvManager
import com.v2ray.ang.handler.MmkvManager.encodeSettings
import com.v2ray.ang.handler.SettingsManager
import com.v2ray.ang.util.JsonUtil
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import libv2ray.Libv2ray
import libv2ray.OnInitMeDone

object Updater {
    /**
     * Returns without a result; everything reaches the caller later through updaterIFace, via the
     * callback object passed below.
     */
    fun update(urls: String, encDev: String, encSign: String, encVer: String, updaterIFace: UpdaterIFace) {
        // The stored token is AES-encrypted with the same key that checkResponse uses to decrypt,
        // and a device secret is built again on every call.
        Libv2ray.initMe(
            MyCrypto.aesEncrypt(
                myStorage.decodeString("FIREBASE_TOKEN", "nil").toString(),
                "YOUR_AES_KEY",
            ),
            urls, encDev, encSign, encVer,
            NativeStorage(),
            Uti.createDeviceSecret(),
            object : OnInitMeDone {
                override fun needUpdateGit() {
                    updaterIFace.onNeedUpdateGit()
                }

                override fun recordError(error: String) {
                    updaterIFace.onError(error)
                }

                override fun recordLog(log: String) {
                    updaterIFace.onLogFirebase(log)
                }

                override fun recordResponse(response: String) {
                    // Unlike the other callbacks, a response is not passed straight to the
                    // listener: it is first decrypted and applied, and the listener is told
                    // afterwards.
                    checkResponse(response, updaterIFace)
                }
            })
    }

    fun checkResponse(res: String, updaterIFace: UpdaterIFace) {
        // Decrypts with the key used in update, then parses into the config object; a decrypt or
        // parse failure is not caught in this method.
        val clearResponse = AppConfigManager.str2Json(MyCrypto.aesDecrypt(res, "YOUR_AES_KEY"))
        logMessage(AppConfigManager.json2Str(clearResponse))
        setupDomains(clearResponse.appDomains)
        // Domains and ad settings are stored before the force-update decision, so they are kept
        // even when the remaining sections are skipped.
        setupAdsConfig(clearResponse.admob) { setup ->
            if (setup) {
                // On a forced update, none of the app, server, package or lucky-wheel settings are
                // written, and onResponse is not called.
                updaterIFace.onForceUpdate()
            } else {
                // setupAppConfig must run before setupPackages, because setupPackages reads
                // pref_per_app_proxy and pref_bypass_apps, which setupAppConfig has just written.
                setupAppConfig(clearResponse.appConfig)
                setupServers(clearResponse.splashServers, clearResponse.mainServers)
                setupPackages(clearResponse.allowedPackageNames, clearResponse.disAllowedPackageNames)
                setupLuckyWheel(clearResponse.luckyWheelConfig)
                updaterIFace.onResponse()
            }
        }
    }

    /**
     * Stores the domains string exactly as received, without parsing it.
     */
    private fun setupDomains(domainsBean: String) {
        myStorage.encode("DOMAINS_BEAN", domainsBean)
    }

    private fun setupLuckyWheel(luckyWheelConfig: AppConfigManager.LuckyWheelConfig) {
        // Serialized with the default Json instance rather than AppConfigManager.jsonParser.
        myStorage.encode("LUCKY_WHEEL_ITEMS", Json.encodeToString(AppConfigManager.LuckyWheelConfig.serializer(), luckyWheelConfig))
    }

    /**
     * Writes pref_per_app_proxy_set only when per-app proxy is on. In bypass mode the disallowed
     * list is stored, otherwise the allowed list, and duplicates collapse in the set. When per-app
     * proxy is off, the existing set is left untouched.
     */
    private fun setupPackages(allowed: List<String>, disAllowed: List<String>) {
        val packages: HashSet<String> = hashSetOf()
        if (MmkvManager.decodeSettingsBool("pref_per_app_proxy")) {
            if (MmkvManager.decodeSettingsBool("pref_bypass_apps")) {
                for (app in disAllowed) packages.add(app)
                encodeSettings("pref_per_app_proxy_set", packages)
            } else {
                for (app in allowed) packages.add(app)
                encodeSettings("pref_per_app_proxy_set", packages)
            }
        }
    }

    private fun setupServers(splashServers: List<AppConfigManager.Server>, mainServers: List<AppConfigManager.Server>) {
        // Records the refresh time in milliseconds and clears every stored server entry before the
        // new lists are saved.
        myStorage.encode("LAST_SERVER_UPDATE_TIME", System.currentTimeMillis())
        MmkvManager.removeAllServer()
        logMessage("splashServers: ${splashServers.size} mainServers: ${mainServers.size}")
        val clash: StringBuilder = StringBuilder()
        val custom: MutableList<String> = mutableListOf()
        for (server in splashServers) {
            if (server.config != null && server.config != "") {
                clash.append(server.config + "\n")
            } else if (server.custom != null && server.custom != "") {
                custom.add(server.custom)
            }
        }
        // Both lists are kept as JSON strings in myStorage, not as server entries in MmkvManager.
        myStorage.encode("SPLASH_SERVERS", AppConfigManager.jsonParser.encodeToString(splashServers))
        myStorage.encode("MAIN_SERVERS", AppConfigManager.jsonParser.encodeToString(mainServers))
    }

    /**
     * Each flag is stored by comparing the raw string with a marker value, so any other value,
     * including different casing, stores false. The callback then chooses the branch taken in
     * checkResponse.
     */
    private fun setupAdsConfig(adsConfig: AppConfigManager.Admob, onForceUpdateAvailable: (Boolean) -> Unit) {
        encodeSettings("pref_use_hev_tunnel", adsConfig.shouldUseHevSocks == "true")
        myStorage.encode("IS_FORCE_UPDATE_AVAILABLE", adsConfig.appForceUpdate == "on1")
        myStorage.encode("IS_SPLASH_ADS_ON", adsConfig.splashAdsStatus == "on")
        // Either of the two marker values turns main ads on.
        myStorage.encode("IS_MAIN_ADS_ON", adsConfig.mainAdsStatus == "on2" || adsConfig.mainAdsStatus == "on")
        myStorage.encode("IS_OPTIONAL_UPDATE_AVAILABLE", adsConfig.isOptionalUpdateAvailable == "true")
        myStorage.encode("TIME_TO_SHOW_MAIN_ADS", adsConfig.timeToShowMainAds)
        myStorage.encode("TIME_TO_SHOW_SPLASH_ADS", adsConfig.timeToShowSplashAds)
        myStorage.encode("APP_ID_FOR_ADS", adsConfig.admobAppId)
        myStorage.encode("ADD_UNIT_AFTER_CONNECT", adsConfig.afterConnectAdmobId)
        myStorage.encode("APP_PACKAGE_NAME_FOR_UPDATES", adsConfig.appPackageNameForUpdates)
        myStorage.encode("AD_UNIT_BEFORE_CONNECT", adsConfig.beforeConnectIdNew)
        myStorage.encode("AD_UNIT_DISCONNECT", adsConfig.disconnectAdmobId)
        myStorage.encode("AD_UNIT_SPLASH", adsConfig.splashAdmobIdNew)
        myStorage.encode("AD_UNIT_REWARD", adsConfig.rewardAdmobId)
        myStorage.encode("USER_VPN_CONNECT_TIME_MAIN", if (Uti.getBuildConfigField("isDebug").toString().toBoolean()) 15 else adsConfig.connectTime) // if its debug then fallback to 15 else time that came from response
        myStorage.encode("USER_VPN_CONNECT_TIME_EARNED", if (!Uti.getBuildConfigField("isDebug").toString().toBoolean()) adsConfig.connectTime else 15) // if its debug then fallback to 15 else time that came from response
        myStorage.encode("USER_LEFT_APP_DISCONNECT_TIME", adsConfig.stopTimeOnUserLeft)
        myStorage.encode("IS_ADS_IMMERSIVE_MODE_ENABLED", adsConfig.isAdsImmersiveModeEnabled == "true")
        myStorage.encode("IS_USER_ACTION_REQUIRED_AFTER_SHOW", adsConfig.isUserActionRequiredAfterShow == "true")
        // The callback is invoked synchronously, exactly once, after every field above has been
        // written.
        if (adsConfig.appForceUpdate == "on") {
            onForceUpdateAvailable(true)
        } else {
            onForceUpdateAvailable(false)
        }
    }

    /**
     * Copies each config section into a v2ray settings key. String flags go through toBoolean, so
     * only a case-insensitive "true" enables a feature; for example "TRUE" enables it and "1" does
     * not.
     */
    private fun setupAppConfig(appConfig: AppConfigManager.AppConfig) {
        myStorage.encode("DNS_BEAN", AppConfigManager.jsonParser.encodeToString(AppConfigManager.DnsBean.serializer(), appConfig.dnsBean))
        encodeSettings("pref_sniffing_enabled", appConfig.isSniffingEnabled.toBoolean())
        encodeSettings("pref_route_only_enabled", appConfig.isRouteOnlyEnabled.toBoolean())
        encodeSettings("pref_local_dns_enabled", appConfig.localDns.isEnabled.toBoolean())
        encodeSettings("pref_fake_dns_enabled", appConfig.localDns.isFakeDnsEnabled.toBoolean())
        encodeSettings("pref_local_dns_port", appConfig.localDns.localDnsPort)
        encodeSettings("pref_vpn_dns", appConfig.vpnDns)
        myStorage.encode("IS_ROUTING_RULESET_ENABLED", appConfig.routingSetting.isEnabled.toBoolean())
        encodeSettings("pref_mux_enabled", appConfig.mux.isEnabled.toBoolean())
        encodeSettings("pref_mux_concurrency", appConfig.mux.tcpConnectionsRange)
        encodeSettings("pref_mux_xudp_concurrency", appConfig.mux.xUpdConnectionsRange)
        encodeSettings("pref_mux_xudp_quic", appConfig.mux.handlingQuicInMux)
        encodeSettings("pref_fragment_enabled", appConfig.fragment.isEnabled.toBoolean())
        encodeSettings("pref_fragment_packets", appConfig.fragment.fragmentPackets)
        encodeSettings("pref_fragment_length", appConfig.fragment.fragmentLength)
        encodeSettings("pref_fragment_interval", appConfig.fragment.fragmentInterval)
        encodeSettings("pref_prefer_ipv6", appConfig.isPreferIpv6Enabled.toBoolean())
        encodeSettings("pref_allow_insecure", appConfig.isAllowInsecureEnabled.toBoolean())
        encodeSettings("pref_socks_port", appConfig.localProxyPort)
        encodeSettings("pref_remote_dns", appConfig.remoteDns)
        encodeSettings("pref_domestic_dns", appConfig.domesticDns)
        encodeSettings("pref_delay_test_url", appConfig.testURL)
        encodeSettings("pref_per_app_proxy", appConfig.perAppProxy.isEnabled.toBoolean())
        encodeSettings("pref_bypass_apps", appConfig.perAppProxy.bypassApps.toBoolean())

        // The raw ruleset JSON is stored whether or not the ruleset is enabled.
        myStorage.encode("ADDED_ROUTING_RULESET", appConfig.routingSetting.ruleset)

        // Reads back the flag written above, so it reflects this response. When the flag is
        // enabled, the ruleset from the response replaces the routing rules; otherwise the rules
        // are reset from preset 4.
        if (myStorage.decodeBool("IS_ROUTING_RULESET_ENABLED", false)) {
            // The ruleset string must be a JSON array of RulesetItem objects; a parse failure is
            // not handled here.
            val tempRoutingRuleset = JsonUtil.fromJson(appConfig.routingSetting.ruleset, Array<RulesetItem>::class.java).toMutableList()
            SettingsManager.resetRoutingRulesetsCommon(tempRoutingRuleset)
        } else SettingsManager.resetRoutingRulesetsFromPresets(MainApp.application, 4)

        encodeSettings("pref_routing_domain_strategy", appConfig.routingDomainStrategy)
        encodeSettings("pref_append_http_proxy", appConfig.appendHttpProxy.toBoolean())
    }
}
