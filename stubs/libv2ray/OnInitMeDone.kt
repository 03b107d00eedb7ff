// Stand-in for the config library's callback (libv2ray, the maker's native library; not served).
package libv2ray

interface OnInitMeDone {
    fun needUpdateGit()
    fun recordError(error: String)
    fun recordLog(log: String)
    fun recordResponse(response: String)
}
