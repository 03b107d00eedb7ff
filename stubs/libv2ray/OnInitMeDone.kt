// Stand-in for the config library's callback (libv2ray, the maker's native library; not served).
package libv2ray

interface OnInitMeDone {
    fun needUpdateGit()
    fun recordError(p0: String)
    fun recordLog(p0: String)
    fun recordResponse(p0: String)
}
