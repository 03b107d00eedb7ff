/*
 * Loads up to two interstitial ads, named SPL and BC, and reports their progress to a
 * SplAdMeListen while a countdown runs. init stores the listener and initializes the Mobile Ads
 * SDK once. Then, only if the view model reports it is running, loadAds starts the loads chosen by
 * the customization status together with setAdTimer. The load callbacks write the ad fields and
 * failure flags, and the timer coroutine polls those same fields each tick to fire one load event
 * per ad and to stop early once both outcomes are known. showAd later displays a stored ad and
 * clears it when it is dismissed or fails to show.
 */
package arrow.spaces.adMe

import android.app.Activity
import android.content.Context

import arrow.spaces.ext.findUI
import arrow.spaces.util.Const
import arrow.spaces.util.Uti

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.v2ray.ang.viewmodel.SplViewModel

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class AdManagerMe private constructor(context: Context) {
    /**
     * Only the application context is kept, so the process-wide singleton holds no Activity.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Set by the load callbacks and cleared after the ad is dismissed or fails to show; a non-null
     * value means the ad is ready for showAd.
     */
    var splAd: InterstitialAd? = null
    var bcAd: InterstitialAd? = null
    /**
     * These flags are also set to true up front for an ad that the current status does not load,
     * so the timer treats that ad as already settled.
     */
    var isSPLLoadingFailed: Boolean = false
    var isBCLoadingFailed: Boolean = false
    /**
     * Must be set by init before any load or timer callback runs, since those callbacks use this
     * field; showAd uses the listener passed to it instead.
     */
    private lateinit var adMeListen: SplAdMeListen
    /**
     * A single-threaded dispatcher runs the timer; cancelTimer cancels only the scope's children,
     * so the scope can launch a new timer afterwards.
     */
    private val timerScope by lazy { CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()) }

    companion object {
        @Volatile
        private var instance: AdManagerMe? = null

        fun getInstance(context: Context): AdManagerMe {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second null check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: AdManagerMe(context.applicationContext).also { instance = it }
            }
        }
    }

    fun init(adMeListen: SplAdMeListen, myViewModel: SplViewModel) {
        this.adMeListen = adMeListen

        // The result flag is not consulted. The callback is posted through findUI and then either
        // loads ads or asks the listener to finish the activity, depending on
        // myViewModel.isRunning.
        initAdmobNetwork { success ->
            findUI.post {
                if (myViewModel.isRunning.value == true) {
                    loadAds()
                } else {
                   adMeListen.onFinishActivity()
                }
            }
        }

    }
    fun isAdsLoaded(): Boolean {
        return splAd != null || bcAd != null
    }

    private fun initAdmobNetwork(onResult: (Boolean) -> Unit) {
        // Once the stored flag is set, later calls report success at once on the calling thread;
        // the flag is written before the SDK callback arrives.
        if (Const.myStorage.decodeBool("IS_DT_INIT_DONE")) {
            return onResult.invoke(true)
        }
        Uti.show("init")
        Const.myStorage.encode("IS_DT_INIT_DONE", true)
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(appContext) {
                onResult.invoke(true)
            }
        }

    }

    private fun loadAds() {
        isSPLLoadingFailed = false
        isBCLoadingFailed = false

        // Any status other than the three handled leaves both failure flags false and loads
        // nothing, so the timer runs its full length.
        when (Uti.getSplashAdsCustomizationStatus()) {
            "spl" -> {
                isBCLoadingFailed = true
                loadSplAd()
            }
            "bc" -> {
                isSPLLoadingFailed = true
                loadBcAd()
            }
            "on" ->{
                loadSplAd()
                // In the "on" case the BC load starts one second after the SPL load.
                findUI.postDelayed({
                    loadBcAd()
                },1000)
            }
        }


        // The timer starts right after the loads are requested, not after they finish.
        setAdTimer()
    }

    private fun loadSplAd() {
        Uti.logMessage(getSplId())
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            appContext,
            getSplId(),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Uti.show("SPL adError " + adError.toString())
                    Uti.logErr("loadErr: " + adError)
                    isSPLLoadingFailed = true
                    splAd = null
                    adMeListen.onSplSFailed()
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    ad.setImmersiveMode(
                        Const.myStorage.decodeBool(
                            "IS_ADS_IMMERSIVE_MODE_ENABLED",
                            false
                        )
                    )
                    Uti.show("SPL loaded")
                    Uti.logMessage("SPL loaded")
                    isSPLLoadingFailed = false
                    splAd = ad
                }
            })
    }

    private fun loadBcAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            appContext,
            getBcId(),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Uti.show("BC adError " + adError.toString())
                    Uti.logErr("loadErr: adError")
                    isBCLoadingFailed = true
                    bcAd = null
                    adMeListen.onSplBFailed()
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    ad.setImmersiveMode(
                        Const.myStorage.decodeBool(
                            "IS_ADS_IMMERSIVE_MODE_ENABLED",
                            false
                        )
                    )
                    Uti.show("BC loaded")
                    Uti.logMessage("BC loaded")
                    isBCLoadingFailed = false
                    bcAd = ad
                }
            })
    }

    private fun setAdTimer() {
        var isSplLoaded = false
        var isBcLoaded = false
        cancelTimer()
        timerScope.launch {
            // The range is inclusive and tick 0 has no delay, so a time of 5 emits ticks 0 to 5
            // over about five seconds.
            Uti.logMessage("allTime = ${Uti.getAdMeTime("spl")}")
            (0..Uti.getAdMeTime("spl")).asSequence().asFlow()
                .onEach {
                    if (it != 0) {
                        delay(1000)
                    }
                }
                .onCompletion {
                    // onCompletion also runs when the flow is cancelled, so both an early stop and
                    // the natural end notify onOperationCompleted.
                    findUI.post {
                        adMeListen.onOperationCompleted()
                    }
                }
                .collect {
                    Uti.logMessage("adTimer $it")
                    // Unlike the load events, the tick is delivered on the timer thread without
                    // posting.
                    adMeListen.onSplTick(it)

                    // The local flags make each load event fire at most once per timer, even
                    // though the ad field stays non-null over later ticks.
                    if (splAd != null && !isSplLoaded) {
                        isSplLoaded = true
                        findUI.post {
                            adMeListen.onSplLoadS()
                        }
                    }
                    if (bcAd != null && !isBcLoaded) {
                        isBcLoaded = true
                        findUI.post {
                            adMeListen.onSplLoadB()
                        }
                    }
                    // Stop once each ad has either loaded or failed
                    if ((isSplLoaded && isBcLoaded)
                        || (isSPLLoadingFailed && isBCLoadingFailed)
                        || (isSplLoaded && isBCLoadingFailed)
                        || (isBcLoaded && isSPLLoadingFailed)
                    ) {
                        // Cancelling from inside collect ends this coroutine. For example, an SPL
                        // load seen at tick 2 with the BC failure flag set stops the countdown
                        // there.
                        cancelTimer()
                    }
                }
        }
    }

    /**
     * Clearing the matching field on dismissal or show failure keeps a shown ad from being reused
     * and makes isAdsLoaded reflect that.
     */
    private fun setAdListener(ad: InterstitialAd, adType: AdType, adMeListen: SplAdMeListen) {
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                if (adType == AdType.SPL) splAd = null
                else bcAd = null
                adMeListen.onSClose()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                if (adType == AdType.SPL) splAd = null
                else bcAd = null
                adMeListen.onSShowFail()
            }

            override fun onAdShowedFullScreenContent() {
                adMeListen.onSShow()
            }

            override fun onAdClicked() {
                adMeListen.onSClick()
            }
        })
    }

    fun showAd(adType: AdType, activity: Activity, adMeListen: SplAdMeListen) {
        val ad = when (adType) {
            AdType.SPL -> splAd
            AdType.BC -> bcAd
        }
        // The return inside let leaves showAd, so the run block handles only a missing ad by
        // reporting the matching failure.
        ad?.let {
            setAdListener(it, adType, adMeListen)
            it.show(activity)
            return
        } ?: run {
            when (adType) {
                AdType.SPL -> adMeListen.onSplSFailed()
                AdType.BC -> adMeListen.onSplBFailed()
            }
        }
    }

    /**
     * setAdTimer also calls this before launching, so an earlier countdown is cancelled before a
     * new one starts.
     */
    fun cancelTimer() {
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    /**
     * Debug builds use a fixed ad unit. Otherwise the stored splash unit is read, falling back to
     * "nil" when none is stored.
     */
    private fun getSplId(): String {
        if (Uti.getBuildConfigField("isDebug") as Boolean) {
            return "ca-app-pub-3940256099942544/1033173712"
        }
        return Const.myStorage.decodeString("AD_UNIT_SPLASH", "nil").toString()
    }

    private fun getBcId(): String {
        if (Uti.getBuildConfigField("isDebug") as Boolean) {
            return "ca-app-pub-3940256099942544/1033173712"
        }
        return Const.myStorage.decodeString("AD_UNIT_BEFORE_CONNECT", "nil").toString()
    }

}
