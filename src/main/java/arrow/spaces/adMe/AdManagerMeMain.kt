/*
 * Loads and shows one interstitial ad for the app and reports its progress to a listener.
 * getInstance hands out one shared instance. init stores the listener, initializes the Mobile Ads
 * SDK unless a stored flag says it is already done, and then starts a load and a countdown timer
 * on the UI thread. The load callback sets bcAd or isBCLoadingFailed, and the timer polls these
 * fields every tick to report a load or a no-fill. showAd then displays the held ad and clears it
 * once it is dismissed or fails to show.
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
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AdManagerMeMain private constructor(context: Context) {

    private val appContext: Context = context.applicationContext
    private lateinit var adMeListen: MainAdMeListen
    /**
     * A single-thread dispatcher runs the ticks one after another off the main thread; it is
     * created lazily on the first timer start.
     */
    private val timerScope by lazy { CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()) }
    /**
     * Written by the load callback and read by the timer, which stops early when it is true.
     */
    private var isBCLoadingFailed = false

    private var bcAd: InterstitialAd? = null

    fun init(adMeListen: MainAdMeListen) {
        this.adMeListen = adMeListen

        initAdmobNetwork {
            findUI.post {
                loadAds()
            }
        }
    }

    private fun initAdmobNetwork(onResult: (Boolean) -> Unit) {
        // The flag is written before initialize finishes, so later calls skip straight to loading
        // without waiting for the SDK.
        if (Const.myStorage.decodeBool("IS_DT_INIT_DONE")) {
            onResult(true)
            return
        } else {
            Uti.show("init")
            Const.myStorage.encode("IS_DT_INIT_DONE",true)
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(appContext) { initializationStatus -> onResult(true) }
            }
        }
    }

    private fun loadAds() {
        // Reset before each load so an earlier failure does not stop the new timer at its first
        // tick.
        isBCLoadingFailed = false
        loadBcAd()
        setAdTimer()
    }

    private fun loadBcAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(appContext, getBcId(), adRequest,
            object : InterstitialAdLoadCallback() {

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Uti.show("BC adError $adError")
                    Uti.logErr("loadErr: $adError")
                    isBCLoadingFailed = true
                    bcAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAd.setImmersiveMode(
                        Const.myStorage.decodeBool("IS_ADS_IMMERSIVE_MODE_ENABLED", false)
                    )
                    Uti.show("BC loaded")
                    Uti.logMessage("BC loaded")
                    isBCLoadingFailed = false
                    bcAd = interstitialAd
                }
            })
    }

    private fun setAdTimer() {
        var isBcLoaded = false
        // Cancelling first keeps only one countdown polling the ad state at a time.
        cancelTimer()

        // The inclusive range gives N+1 ticks and the first has no delay, so a time of 5 emits 0
        // to 5 over about five seconds.
        timerScope.launch {
            Uti.logMessage("allTime = ${Uti.getAdMeTime("spl")}")

            (0..Uti.getAdMeTime("spl")).asSequence()
                .asFlow()
                .onEach { delay(if (it != 0) 1000 else 0) }
                .onCompletion {
                    // onCompletion also runs after cancelTimer, so no-fill is reported both on
                    // timeout and on load failure, but not after a successful load.
                    findUI.post {
                        if (!isBcLoaded) {
                            adMeListen.onMainNoFill()
                        }
                    }
                }
                .collect {
                    Uti.logMessage("adTimer $it")
                    adMeListen.onMainTick(it)

                    //BC loaded
                    if (bcAd != null && !isBcLoaded) {
                        // This latch makes onMainLoad fire at most once per timer run.
                        isBcLoaded = true
                        findUI.post {
                            adMeListen.onMainLoad()
                        }
                    }

                    //BC loaded or failed -> stop the timer
                    if (isBcLoaded || isBCLoadingFailed) {
                        // Cancelling the children ends this collection, which then triggers
                        // onCompletion.
                        cancelTimer()
                    }
                }
        }

    }

    /**
     * Attached just before showing, so the callbacks go to the listener passed to showAd, which
     * may differ from the one given to init.
     */
    private fun setAdListener(interstitialAd: InterstitialAd, adMeListen: MainAdMeListen) {
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                // Clearing the ad makes a later showAd report no fill until a new load succeeds.
                bcAd = null
                adMeListen.onMainClose()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                bcAd = null
                adMeListen.onMainShowFail()
            }

            override fun onAdShowedFullScreenContent() {
                adMeListen.onMainShow()
            }

            override fun onAdClicked() {
                adMeListen.onMainClick()
            }

        }
    }

    fun showAd(activity: Activity, adMeListen: MainAdMeListen) {
        // When no ad is held, the listener receives onMainNoFill instead.
        bcAd?.let {
            setAdListener(it, adMeListen)
            it.show(activity)
        } ?: adMeListen.onMainNoFill()
    }

    private fun getBcId(): String {
        // Debug builds use the fixed unit id below; other builds read it from storage, with "nil"
        // as the default.
        val isDebug = Uti.getBuildConfigField("isDebug") as Boolean
        return if (isDebug) {
            "ca-app-pub-3940256099942544/1033173712"
        } else {
            Const.myStorage.decodeString("AD_UNIT_BEFORE_CONNECT", "nil").toString()
        }
    }

    internal fun cancelTimer() {
        // Only the children are cancelled, so the scope stays usable for the next timer.
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    companion object {
        @Volatile private var INSTANCE: AdManagerMeMain? = null

        /**
         * Double-checked locking on the volatile field lets only one instance be built, and it is
         * built from the application context.
         */
        fun getInstance(context: Context) = INSTANCE
            ?: synchronized(this) {
                INSTANCE
                    ?: AdManagerMeMain(context.applicationContext)
                        .also { INSTANCE = it }
            }
    }
}
