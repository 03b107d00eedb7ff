package arrow.spaces.adMe

/**
 * What the before-connect ad managers report to the main screen.
 */
interface MainAdMeListen {
    /**
     * Every member is abstract, so each implementer must handle every event.
     */
    fun onMainLoad()
    fun onMainNoFill()
    fun onMainTick(adMeTimer: Int)
    fun onMainShow()
    fun onMainShowFail()
    fun onMainClose()
    fun onMainClick()
    fun onMainRewardClose(isUserRewarded: Boolean)
    fun onMainFinishActivity()
}
