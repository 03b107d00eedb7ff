/*
 * Gathers app-wide helpers in one object: ad gating and ad timing flags read from Const.myStorage,
 * the connect-again notification, Material shape drawables, intent launchers and a timer
 * formatter. The main flow is updateServers. It calls doDomainWorks to settle a domain source,
 * trying the cached remote-config JSON, then a fresh RemoteConfigManager fetch, then the URLs from
 * getGitDomains in order. It then passes the chosen mode, with an AES-encrypted device id,
 * signature hash and version string, to Updater.update on initScope. Updater results come back
 * through UpdaterIFace and are forwarded to UpdateServersResult. The storage key FIRE_CACHED_DOM
 * is the state these steps share: it holds the domain JSON that later runs reuse.
 */
package arrow.spaces.util

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.ColorStateList
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri

import arrow.spaces.act.SPLActivity
import arrow.spaces.app.MainApp
import arrow.spaces.app.RemoteConfigManager
import arrow.spaces.ext.dp
import arrow.spaces.ext.findUI
import arrow.spaces.ext.isJsonObject

import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.v2ray.ang.handler.MmkvManager
import com.v2ray.ang.handler.V2RayServiceManager

import feb14.zaha.project.R

import go.Seq

import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

object Uti {
    const val APP_PK = "feb14.zaha.project"
    const val APP_LOGS = "zahaLogs"
    private const val TAG_DOMAINS = "TAG_DOMAINS"

    /**
     * Built on first use over a fixed pool of two threads. updateServers runs Updater.update on
     * it, and doDomainWorks launches the git fallback from it on Dispatchers.IO.
     */
    private val initScope by lazy {
        val numberOfThreads = 2
        val executorService: ExecutorService = Executors.newFixedThreadPool(numberOfThreads)
        val threadPoolDispatcher = executorService.asCoroutineDispatcher()
        CoroutineScope(threadPoolDispatcher)
    }
    /**
     * Resolves to "feb14.zaha.project.finish.main", because it is built from APP_PK.
     */
    const val BROADCAST_NAME = "$APP_PK.finish.main"

    /**
     * Only httpGetFallback uses this client. Each git URL gets at most 10 s each to connect, read
     * and write, and OkHttp may retry some connection failures on its own before the call throws.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * onResponse, onError and onNeedUpdateApp reach the caller posted through findUI.
     * onNeedUpdateGit and onNeedUpdateProgress are called on whichever thread fires them.
     * onNeedUpdateProgress(true) comes only while a Firebase fetch is pending.
     */
    interface UpdateServersResult {
        fun onResponse()
        fun onError(err: String)
        fun onNeedUpdateApp()
        fun onNeedUpdateGit()
        fun onNeedUpdateProgress(need: Boolean)
    }

    /**
     * getBuildConfigField("isDebug") returns false, so the storage branch runs. "spl" reads
     * IS_SPLASH_ADS_ON. Any other value needs IS_MAIN_ADS_ON true and IS_MAIN_ACTIVITY_FIRST_RUN
     * stored as false.
     */
    fun isAdsRun(from: String): Boolean {
        return if (getBuildConfigField("isDebug") as Boolean) from == "spl" else {
            if (from == "spl") Const.myStorage.decodeBool("IS_SPLASH_ADS_ON")
            else Const.myStorage.decodeBool("IS_MAIN_ADS_ON") && !isMainActivityFirstRun()
        }
    }

    /**
     * Outside debug this reads SPLASH_ADS_CUSTOMIZED, falling back to "on" when the key is absent.
     */
    fun getSplashAdsCustomizationStatus(): String {
        return if (getBuildConfigField("isDebug") as Boolean) "on" else Const.myStorage.decodeString("SPLASH_ADS_CUSTOMIZED", "on").toString()
    }

    /**
     * RUN_COUNT starts from 0 when absent, so the first call stores 1.
     */
    fun recordLogin() {
        val loginCount = Const.myStorage.decodeInt("RUN_COUNT", 0)
        Const.myStorage.encode("RUN_COUNT", loginCount + 1)
    }

    /**
     * Defaults to true, so isAdsRun keeps main ads off until something stores false under this
     * key.
     */
    private fun isMainActivityFirstRun() =
        Const.myStorage.decodeBool("IS_MAIN_ACTIVITY_FIRST_RUN", true)

    /**
     * Stops the V2Ray service once the time elapsed since LAST_TIME_VPN_CONNECTED_SUCCESS exceeds
     * VPNTime minutes. With the default of 59, the limit is 59*60*1000 = 3,540,000 ms. It then
     * notifies with "sys" so the time-up title is shown.
     */
    fun handleTimerCompleted() {
        val time = System.currentTimeMillis()
        val vpnConnectTimestamp = Const.myStorage.decodeLong("LAST_TIME_VPN_CONNECTED_SUCCESS")
        val vpnConnectTimeMinutes = VPNTime
        if (time - vpnConnectTimestamp > vpnConnectTimeMinutes * 60 * 1000) {
            V2RayServiceManager.stopVService(MainApp.application)
            showNotification("sys")
        }
    }

    /**
     * "sys" adds the time-up title. Any other value adds a Connect action button that fires the
     * same intent as tapping the notification.
     */
    fun showNotification(from: String) {
        val context = MainApp.application
        createNotificationChannel(context)
        val intent = Intent(context, SPLActivity::class.java)
        // Request code 0 with the same Intent means every call reuses one PendingIntent that opens
        // SPLActivity.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // This channel id must match the one created in createNotificationChannel, which runs at
        // the top of this method so the channel exists on API 26+ before notify.
        val builder = NotificationCompat.Builder(context, "CONNECT_AGAIN_CHANNEL")
            .setSmallIcon(R.drawable.notification_main)
            .setContentText(context.getString(R.string.click_to_connect_again))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setShowWhen(false)
            .setSilent(true)

        if (from == "sys") {
            builder.setContentTitle(context.getString(R.string.your_time_is_up))
        } else {
            builder.addAction(
                R.drawable.ic_power,
                context.getString(R.string.connect),
                pendingIntent
            )
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // When POST_NOTIFICATIONS is not granted, the method returns quietly and posts nothing.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // The id is fixed, so each new notification replaces the previous one instead of stacking.
        notificationManager.notify(29122024, builder.build())
    }

    // Create notification channel for Android 8.0+
    private fun createNotificationChannel(context: Context) {
        // Running this on every showNotification is allowed. Android keeps an existing channel
        // with the same id, so user changes to its importance survive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Connect Again"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("CONNECT_AGAIN_CHANNEL", name, importance)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Toasts appear only when LOGS_ENABLED is stored true. They are posted through findUI because
     * callers such as the git fallback run on background threads.
     */
    fun show(message: String) {
        if (Const.myStorage.decodeBool("LOGS_ENABLED", false)) {
            findUI.post {
                Toast.makeText(MainApp.application, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Splash types read an int with default 25, while main ads read a string with default "30" and
     * parse it. A stored non-numeric string makes toInt throw NumberFormatException.
     */
    fun getAdMeTime(adMeType: String) =
        if (adMeType == "spl" || adMeType == "spl_bc") Const.myStorage.decodeInt("TIME_TO_SHOW_SPLASH_ADS", 25)
        else Const.myStorage.decodeString("TIME_TO_SHOW_MAIN_ADS", "30").toString().toInt()

    /**
     * Returns fixed values. An unknown key gives "", so casting it "as Boolean" the way isAdsRun
     * does would throw ClassCastException.
     */
    fun getBuildConfigField(what: String): Any {
        return when (what) {
            "pk" -> APP_PK
            "versionName" -> "4.2"
            "isDebug" -> false
            else -> ""
        }
    }

    /**
     * Does nothing when layoutParams is null or not MarginLayoutParams. Otherwise requestLayout
     * makes the new margins take effect.
     */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    // elevation = 0.dp to 5.dp
    fun getCornerShape(elevation: Int, activity: AppCompatActivity, topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float): MaterialShapeDrawable {
        // Each corner is rounded with its own size in pixels. The fill comes from withSurface, so
        // the shape matches the Material surface tint for that elevation.
        val shapeBuilder = ShapeAppearanceModel().toBuilder().setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft).setBottomRightCorner(CornerFamily.ROUNDED, bottomRight).setTopLeftCorner(CornerFamily.ROUNDED, topLeft).setTopRightCorner(CornerFamily.ROUNDED, topRight).build()
        return MaterialShapeDrawable(shapeBuilder).apply {
            fillColor = ColorStateList.valueOf(withSurface(elevation, activity))
        }
    }

    // elevation = 0.dp to 5.dp
    private fun withSurface(elevation: Int, activity: AppCompatActivity): Int {
        // Values 0 to 5 map to the SurfaceColors tonal levels. Any other value is converted
        // through the dp extension, so 8 calls getColorForElevation(activity, 8f.dp).
        return when (elevation) {
            0 -> SurfaceColors.SURFACE_0.getColor(activity)
            1 -> SurfaceColors.SURFACE_1.getColor(activity)
            2 -> SurfaceColors.SURFACE_2.getColor(activity)
            3 -> SurfaceColors.SURFACE_3.getColor(activity)
            4 -> SurfaceColors.SURFACE_4.getColor(activity)
            5 -> SurfaceColors.SURFACE_5.getColor(activity)
            else -> SurfaceColors.getColorForElevation(activity, elevation.toFloat().dp)
        }
    }

    /**
     * Stores true for both the per-app-proxy and bypass-apps settings in the v2ray preferences.
     * allowAll stores false for both.
     */
    fun allowMe() {
        MmkvManager.encodeSettings("pref_per_app_proxy", true)
        MmkvManager.encodeSettings("pref_bypass_apps", true)
    }

    fun allowAll() {
        MmkvManager.encodeSettings("pref_per_app_proxy", false)
        MmkvManager.encodeSettings("pref_bypass_apps", false)
    }

    /**
     * Computed once and cached under DEV_ID. It joins ANDROID_ID (or "nil" when null) and
     * firstInstallTime with "|", so "abc" and 123 give "abc|123". The result is Base64-encoded
     * with DEFAULT flags, which appends a trailing newline.
     */
    fun getSecureDeviceId(context: Context): String {
        if (Const.myStorage.decodeString("DEV_ID", "nil") == "nil") {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "nil"
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime.toString()
            val combinedInfo = "$androidId|$packageInfo"

            Const.myStorage.encode("DEV_ID", Base64.encodeToString(combinedInfo.toByteArray(), Base64.DEFAULT))
        }

        return Const.myStorage.decodeString("DEV_ID", "nil").toString()
    }

    /**
     * onComplete(true) means FIRE_CACHED_DOM now holds usable domain JSON. onComplete(false) means
     * neither remote config nor any git URL supplied it, and updateServers then falls back to
     * local domains.
     */
    private fun doDomainWorks(onComplete: (Boolean) -> Unit, onNeedUpdateProgress: (Boolean) -> Unit) {
        getRemoteConfig({ success ->
            if (success) {
                onComplete(true)
            } else {
                // Firebase gave no domains, fall back to the git mirrors
                initScope.launch(Dispatchers.IO) {
                    // The fallback runs on Dispatchers.IO, so onComplete and everything in
                    // setDomains run on that thread. The body is stored and accepted only when it
                    // is non-empty and parses as a JSON object, so an HTML page or a JSON array
                    // falls through to local domains.
                    val (gitResult, usedDomain) = httpGetFallback()
                    logMessage("TAG_DOMAINS git result: $gitResult \nused: $usedDomain")
                    if (gitResult != "" && isJsonObject(gitResult)) {
                        show("git")
                        Const.myStorage.encode("FIRE_CACHED_DOM", gitResult)
                        onComplete(true)
                    } else {
                        logMessage("use local domains")
                        onComplete(false)
                    }
                }
            }
        }, { need ->
            onNeedUpdateProgress(need)
        })
    }

    private fun getRemoteConfig(onComplete: (Boolean) -> Unit, onNeedUpdateProgress: (Boolean) -> Unit) {
        // A cache hit needs FIRE_CACHED_DOM to be neither absent ("nil") nor "{}". An empty
        // Firebase result is therefore fetched again on the next run.
        if (Const.myStorage.decodeString("FIRE_CACHED_DOM", "nil") != "nil" && Const.myStorage.decodeString("FIRE_CACHED_DOM", "nil") != "{}") {
            onNeedUpdateProgress(false)
            show("cached")
            val firebaseCache = Const.myStorage.decodeString("FIRE_CACHED_DOM", "nil").toString()
            val cacheJsonResponse = JSONObject(firebaseCache)
            logMessage("TAG_DOMAINS | use cached domains from firebase $cacheJsonResponse")

            try {
                // Marks the stored JSON with "cached": true and writes it back, so later consumers
                // of FIRE_CACHED_DOM can tell reused data from a fresh fetch.
                cacheJsonResponse.put("cached", true)
            } catch (e: Exception) { }

            Const.myStorage.encode("FIRE_CACHED_DOM", cacheJsonResponse.toString())
            onComplete(true)
        } else {
            // Progress is turned on before the fetch and off in its callback, so each true is
            // followed by exactly one false.
            onNeedUpdateProgress(true)
            updateFromFirebase { domains ->
                onNeedUpdateProgress(false)
                // Stored even when empty. An empty result is saved as "{}", which the check above
                // treats as a miss.
                Const.myStorage.encode("FIRE_CACHED_DOM", domains.toString())
                if (domains.length() > 0) {
                    show("fire")
                    logMessage("TAG_DOMAINS | firebase updated, use online domains")
                    onComplete(true)
                } else {
                    logMessage("TAG_DOMAINS | firebase problem, use github domains")
                    onComplete(false)
                }
            }
        }
    }

    /**
     * Calls setDomains once per init callback, always with a JSONObject. The object is empty for
     * blank, non-object or unparsable payloads. The success flag from init only goes into the log;
     * the outcome depends on the content of getDomainsJson.
     */
    private fun updateFromFirebase(setDomains: (JSONObject) -> Unit) {
        logMessage("use firebase for fetch domains")
        RemoteConfigManager.init { success ->
            val domainsJsonObjectString = RemoteConfigManager.getDomainsJson()

            val domainsJsonObject = try {
                if (domainsJsonObjectString.isNotEmpty() && isJsonObject(domainsJsonObjectString)) {
                    logMessage("TAG_DOMAINS | firebase fetch domains success")
                    JSONObject(domainsJsonObjectString)
                } else {
                    logErr("TAG_DOMAINS | firebase fetch domains failure")
                    JSONObject()
                }
            } catch (e: Exception) {
                logErr("TAG_DOMAINS | firebase fetch domains error: ${e.message}")
                JSONObject()
            }
            logMessage("TAG_DOMAINS | success: $success domains: ${domainsJsonObjectString}}")
            setDomains(domainsJsonObject)
        }
    }

    fun updateServers(activity: AppCompatActivity, updateServersResult: UpdateServersResult) {
        logMessage("fetch domains")
        // When success is true, operationMode is "". When it is false, operationMode is the text
        // of Const.DEFAULT_DOMAINS, which Updater receives instead.
        fun setDomains(success: Boolean) {
            val operationMode = if (success) "" else {
                show("local")
                Const.DEFAULT_DOMAINS.toString()
            }

            logMessage("TAG_DOMAINS end use: $operationMode")

            // getMD5Sign encrypts with this same key, so Updater gets the device id, signature
            // hash and version encrypted alike.
            val key = "REPLACE_WITH_YOUR_32_CHAR_AESKEY"
            val input = getSecureDeviceId(activity)
            val encInputDeviceId = MyCrypto.aesEncrypt(input, key)
            val encInputAppVersion = MyCrypto.aesEncrypt("41", key)

            // Seq.setContext hands the activity to the Go-bound runtime before Updater.update is
            // called on initScope's pool.
            initScope.launch {
                Seq.setContext(activity)
                Updater.update(
                    operationMode,
                    encInputDeviceId,
                    getMD5Sign(activity),
                    encInputAppVersion,
                    object : UpdaterIFace {
                        // UI-facing results are posted through findUI. onNeedUpdateGit below calls
                        // back directly on Updater's thread.
                        override fun onResponse() {
                            findUI.post { updateServersResult.onResponse() }
                        }
                        override fun onError(err: String) {
                            logErr("NativeErr: $err")
                            findUI.post { updateServersResult.onError(err) }
                        }

                        override fun onForceUpdate() {
                            findUI.post { updateServersResult.onNeedUpdateApp() }
                        }

                        override fun onNeedUpdateGit() {
                            show("cache expire | failure")
                            updateServersResult.onNeedUpdateGit()
                        }

                        override fun onLogFirebase(log: String) {
                        }
                    }
                )
            }
        }

        // The progress callback is forwarded unchanged. The domain outcome drives setDomains,
        // which starts the Updater call.
        doDomainWorks({ success -> setDomains(success) }, { need ->
            updateServersResult.onNeedUpdateProgress(need)
        })
    }

    /**
     * Returns the SHA-256 of a fixed seed, so the result is always 32 bytes and the same on every
     * device and call.
     */
    fun createDeviceSecret(): ByteArray {
        val password = "REPLACE_WITH_DEVICE_SECRET_SEED"
        return MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
    }

    /**
     * Hashes the first signing certificate with MD5 into 32 uppercase hex characters, then
     * AES-encrypts it with the key used in updateServers. The first line repeats the hash only for
     * logMessage, which does nothing.
     */
    private fun getMD5Sign(context: AppCompatActivity): String {
        logMessage(getMD5(getSignature(context).toByteArray()))

        val sign =  getMD5(getSignature(context).toByteArray())
        val key = "REPLACE_WITH_YOUR_32_CHAR_AESKEY"
        return MyCrypto.aesEncrypt(sign, key)
    }

    /**
     * The 16-byte digest becomes 32 hex characters. toHexString gives lowercase, hence the
     * uppercase with Locale.ROOT.
     */
    private fun getMD5(sig: ByteArray): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(sig)
        val hashtext = digest.digest()
        return byteToHex(hashtext).uppercase(Locale.ROOT)
    }

    @Suppress("DEPRECATION")
    private fun getSignature(activity: AppCompatActivity): Signature {
        // API 28+ reads apkContentsSigners, while older versions read the deprecated signatures
        // array. Both branches take entry 0 with !!, so a missing signer throws
        // NullPointerException.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val pInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val sigs = pInfo.signingInfo?.apkContentsSigners!!
            sigs[0]!!
        } else {
            val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
            val sigs = packageInfo.signatures
            sigs!![0]!!
        }
    }
    
    /**
     * Any failure to start the activity, such as ActivityNotFoundException, is printed and
     * swallowed.
     */
    fun gotoAppPageOnGooglePlay(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=${APP_PK}".toUri()))
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the stored APP_PACKAGE_NAME_FOR_UPDATES text directly as a URI, defaulting to "nil".
     * Unlike the other launchers it has no try, so startActivity exceptions reach the caller.
     */
    fun gotoAppPage(context: Context) {
        val openURL = Intent(Intent.ACTION_VIEW)
        openURL.data = Const.myStorage.decodeString("APP_PACKAGE_NAME_FOR_UPDATES", "nil").toString().toUri()
        context.startActivity(openURL)
    }

    /**
     * Gives two lowercase hex characters per byte. hexToByte reverses it and throws
     * IllegalArgumentException on odd length or non-hex characters.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun byteToHex(bytes: ByteArray): String {
        return bytes.toHexString(HexFormat.Default)
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun hexToByte(hex: String): ByteArray {
        return hex.hexToByteArray(HexFormat.Default)
    }

    /**
     * PILL sets each corner to half the shorter side, so a square view becomes a circle and a
     * wider view a capsule.
     */
    fun createCircularDrawable(backgroundColor: Int): MaterialShapeDrawable {
        val shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCornerSizes(ShapeAppearanceModel.PILL)
            .build()

        return MaterialShapeDrawable(shapeAppearanceModel).apply {
            fillColor = ColorStateList.valueOf(backgroundColor)
        }
    }


    /**
     * Loads R.anim.shake for each call. The listener is attached only when one is given.
     */
    fun shakeView(view: View, listener: Animation.AnimationListener? = null) {
        val shake = AnimationUtils.loadAnimation(view.context, R.anim.shake)
        if (listener != null) shake.setAnimationListener(listener)
        view.startAnimation(shake)
    }

    fun gotoRatePage(context: Context) {
        try {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = "https://play.google.com/store/apps/details?id=${APP_PK}".toUri()
            // setPackage limits the intent to the Play Store app. Without that app,
            // ActivityNotFoundException is caught and printed.
            openURL.setPackage("com.android.vending")
            context.startActivity(openURL)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A number of minutes, read from storage on every access with a default of 59.
     * handleTimerCompleted uses it as the session limit.
     */
    val VPNTime: Int
        get() = Const.myStorage.decodeInt("USER_VPN_CONNECT_TIME_EARNED", 59)

    /**
     * 3,723,000 ms gives "01:02:03". Hours are not wrapped, so 90,000,000 ms gives "25:00:00".
     */
    fun formatMilliseconds(milliseconds: Long): String {
        return String.format(Locale.US, "%02d:%02d:%02d",
            milliseconds / (1000 * 60 * 60),
            (milliseconds / (1000 * 60)) % 60,
            (milliseconds / 1000) % 60)
    }

    /**
     * Takes any URL string, such as privacyPolicyUrl or termsUrl, and swallows launch failures
     * after printing them.
     */
    fun gotoBrowser(url: String, context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val privacyPolicyUrl = "https://policy.example/privacy/"

    val termsUrl = "https://policy.example/terms/"

    ////////////////////////////////// START DOMAINS WORKER //////////////////////////////////////////
    fun logMessage(message: String) {
        // Logging is disabled
    }

    fun logErr(err: String) {
        // Logging is disabled
    }

    /**
     * DOMAINS_BEAN is expected to be a JSON array of URL strings. An absent or unparsable value
     * yields Const.DEFAULT_GIT_DOMAINS.
     */
    fun getGitDomains(): List<String> {
        val savedDomains = Const.myStorage.decodeString("DOMAINS_BEAN", "nil")
        return if (savedDomains == "nil") Const.DEFAULT_GIT_DOMAINS
        else try {
            val jsonArray = JSONArray(savedDomains)
            List(jsonArray.length()) { i -> jsonArray.getString(i) }
        } catch (e: Exception) {
            logErr("getGitDomainsError: $e")
            Const.DEFAULT_GIT_DOMAINS
        }
    }

    /**
     * Tries each URL in order and returns the first 2xx body together with that URL. Non-2xx codes
     * and exceptions such as timeouts or malformed URLs move on to the next URL. Returns ("", "")
     * when the list is empty or every URL fails.
     */
    private suspend fun httpGetFallback(): Pair<String, String> = withContext(Dispatchers.IO) {
        val gitDomains = getGitDomains()

        logMessage("$TAG_DOMAINS defaultGitDomains: $gitDomains")

        gitDomains.forEachIndexed { index, it ->
            try {
                logMessage("$TAG_DOMAINS use ${index + 1}/${gitDomains.size} urls from git: $it")

                val request = Request.Builder()
                    .url(it)
                    .get()
                    .build()

                httpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        logMessage("$TAG_DOMAINS success git domain: $it")
                        // return@withContext leaves the whole withContext from inside
                        // forEachIndexed and use. The body is read before use closes the response.
                        return@withContext Pair(response.body.string(), it)
                    }
                    else {
                        logMessage("$TAG_DOMAINS failure git domain: $it with ${response.code}")
                    }
                }
            } catch (e: Exception) {
                logMessage("$TAG_DOMAINS catch git domain: $it")
            }
        }
        logMessage("$TAG_DOMAINS all domains failed")
        Pair("", "")
    }
    ////////////////////////////////// END DOMAINS WORKER ///////////////////////////////////////////
}
