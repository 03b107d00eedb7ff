/*
 * Runs a timed ad-loading sequence through one process-wide instance and reports each step to a
 * SplAdMeListen. init stores the listener and runs one-time setup. After 2 seconds it either
 * starts loading or asks the listener to finish. Loading schedules two 5-second callbacks that set
 * the SPL and BC outcome fields. Meanwhile a one-second ticker polls those fields, reports ticks
 * and load events, and stops once both are resolved. showAd later attaches a stored fragment or
 * reports failure, replacing the shared listener for all later callbacks.
 */
package arrow.spaces.adMe

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import arrow.spaces.ext.findUI
import arrow.spaces.util.Const
import arrow.spaces.util.Uti
import com.v2ray.ang.viewmodel.SplViewModel
import feb14.zaha.project.R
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

/**
 * The private constructor forces access through getInstance, and only the application context is
 * kept.
 */
class AdManagerMeTest private constructor(context: Context) {

    private val appContext = context.applicationContext

    /**
     * The ticker's stop condition reads these failure flags from its own thread.
     */
    private var isSPLLoadingFailed = false
    private var isBCLoadingFailed = false
    /**
     * This must be set by init or showAd before loadAds or the ticker use it, otherwise access
     * throws.
     */
    private lateinit var adMeListen: SplAdMeListen
    /**
     * A non-null value means the ad is ready, and the ticker treats null as not yet loaded.
     */
    private var splAdTest: Fragment? = null
    private var bcAdTest: Fragment? = null

    fun init(adMeListen: SplAdMeListen, myViewModel: SplViewModel) {
        this.adMeListen = adMeListen
        initAdmobNetwork()

        findUI.postDelayed({
            // Using == true sends a null isRunning value to onFinishActivity, just like false.
            if (myViewModel.isRunning.value == true) loadAds() else adMeListen.onFinishActivity()
        }, 2000)
    }


    private fun initAdmobNetwork() {
        // The flag is written before the async launch, so setup is skipped on later calls while
        // the stored value stays true.
        if (!Const.myStorage.decodeBool("IS_DT_INIT_DONE")) {
            Uti.show("init")
            Const.myStorage.encode("IS_DT_INIT_DONE", true)
            CoroutineScope(Dispatchers.IO).launch {
            }
        }
    }


    private fun loadAds() {
        findUI.postDelayed({
            splAdTest = null
            isSPLLoadingFailed = true
            adMeListen.onSplSFailed()
        }, 5000)
        // The fragment is stored here, and the ticker reports onSplLoadB on its next tick.
        findUI.postDelayed({
            bcAdTest = loadAd("bc")
            isBCLoadingFailed = false
        }, 5000)
        // The ticker starts immediately, so ticks are reported during the 5-second wait.
        setAdTimer()
    }


    private fun loadAd(adUnitId: String): Fragment {
        return GoogleAdsSimulator.newInstance(adMeListen, adUnitId)
    }


    /**
     * The scope is created lazily on one thread and reused, because cancelTimer cancels only its
     * children.
     */
    private val timerScope by lazy { CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()) }

    // Ticks once per second, reporting load results until both ads are resolved
    private fun setAdTimer() {
        // These are local to each run, so every setAdTimer call reports load events again.
        var isSplLoaded = false
        var isBcLoaded = false
        cancelTimer()
        timerScope.launch {
            Uti.logMessage("allTime = ${Uti.getAdMeTime("spl")}")
            (0..Uti.getAdMeTime("spl")).asSequence().asFlow().onEach {
                if (it != 0) delay(1000)
            }.onCompletion {
                findUI.post {
                    adMeListen.onOperationCompleted()
                }
            }.collect {
                Uti.logMessage("adTimer $it")
                // Unlike the other callbacks, this one is called on the timer thread.
                adMeListen.onSplTick(it)
                if (splAdTest != null && !isSplLoaded) {
                    isSplLoaded = true
                    findUI.post {
                        adMeListen.onSplLoadS()
                    }
                }
                if (bcAdTest != null && !isBcLoaded) {
                    isBcLoaded = true
                    findUI.post {
                        adMeListen.onSplLoadB()
                    }
                }
                // The timer stops when each ad is loaded or failed. For example, SPL fails and BC
                // loads at 5 seconds, so the next tick stops it.
                if (isSplLoaded && isBcLoaded || isSPLLoadingFailed && isBCLoadingFailed ||
                    isSplLoaded && isBCLoadingFailed || isBcLoaded && isSPLLoadingFailed
                ) {
                    Uti.logMessage("from this stopped timer")
                    cancelTimer()
                }
            }
        }
    }

    fun showAd(adType: AdTypeTest, activity: AppCompatActivity, splAdMeListen: SplAdMeListen) {
        this.adMeListen = splAdMeListen
        val googleAdMob = when (adType) {
            AdTypeTest.SPL -> splAdTest
            AdTypeTest.BC -> bcAdTest
        }
        if (googleAdMob != null) activity.supportFragmentManager.beginTransaction()
            .add(R.id.main, googleAdMob, "GoogleAdsSimulator").commit()
        else when (adType) {
            AdTypeTest.SPL -> splAdMeListen.onSplSFailed()
            AdTypeTest.BC -> splAdMeListen.onSplBFailed()
        }
    }

    fun cancelTimer() {
        // Cancelling children keeps the scope's Job alive for the next launch.
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    /**
     * "nil" is used when the key is absent.
     */
    private val splId get() = Const.myStorage.decodeString("AD_UNIT_SPLASH", "nil").toString()
    private val bcId get() = Const.myStorage.decodeString("AD_UNIT_BEFORE_CONNECT", "nil").toString()

    companion object {
        @Volatile
        private var cachedInstance: AdManagerMeTest? = null

        fun getInstance(context: Context): AdManagerMeTest {
            // Double-checked locking with the @Volatile field creates only one instance.
            return cachedInstance ?: synchronized(this) {
                cachedInstance ?: AdManagerMeTest(context.applicationContext)
                    .also { cachedInstance = it }
            }
        }
    }
}
