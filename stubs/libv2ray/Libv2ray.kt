// Stand-in for the config library (libv2ray, the maker's native library; not served): it fetches
// the encrypted config from the config-server domains over HTTP.
package libv2ray

import java.util.Base64
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object Libv2ray {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Asks each domain in turn (those in urls, a JSON array, else the cached ones) for the config
     * and reports the first answer. When every cached domain failed they are cleared and
     * needUpdateGit asks for new ones; when the given ones failed it reports the error.
     */
    @JvmStatic
    fun initMe(
        token: String, urls: String, encDev: String, encSign: String, encVer: String,
        storage: StorageHandler, deviceSecret: ByteArray, callback: OnInitMeDone,
    ) {
        val cached = urls.isEmpty()
        val domains = try {
            val array = if (cached) JSONObject(storage.getCachedDomains()).getJSONArray("domains") else JSONArray(urls)
            List(array.length()) { array.getString(it) }
        } catch (e: Exception) {
            emptyList()
        }
        for (domain in domains) {
            val body = FormBody.Builder()
                .add("token", token).add("device", encDev).add("sign", encSign).add("version", encVer)
                .build()
            val request = Request.Builder().url(domain).post(body)
                .header("X-Signature", sign(deviceSecret, "$encDev$encSign$encVer"))
                .build()
            val response = try {
                client.newCall(request).execute().use { if (it.isSuccessful) it.body.string() else "" }
            } catch (e: Exception) {
                callback.recordLog("$domain: ${e.message}")
                ""
            }
            if (response.isNotBlank()) {
                try {
                    callback.recordResponse(response)
                } catch (e: Exception) {
                    callback.recordError("config: ${e.message}")
                }
                return
            }
        }
        if (cached) {
            storage.clearCachedDomains()
            callback.needUpdateGit()
        } else {
            callback.recordError("no config domain answered")
        }
    }

    private fun sign(secret: ByteArray, text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))
    }
}
