package arrow.spaces.adMe

/**
 * What the splash ad managers report: loads, ticks of the load timer, and the show of the ad.
 */
interface SplAdMeListen {
    /**
     * Members with empty bodies are optional. onSplBFailed, onSShow, onSShowFail, onSClose and
     * onFinishActivity must be implemented.
     */
    fun onSplLoadS() {}
    fun onSplLoadB() {}
    fun onSplSFailed() {}
    fun onSplBFailed()
    fun onSplTick(count: Int) {}
    fun onSShow()
    fun onSShowFail()
    fun onSClose()
    fun onSClick() {}
    fun onOperationCompleted() {}
    fun onFinishActivity()
}
