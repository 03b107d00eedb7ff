/*
 * Runs a per-second countdown on a single-thread coroutine scope. At tick 10 it creates an ad
 * fragment and reports it loaded to a MainAdMeListen, or it reports no fill if the countdown ends
 * without one. init stores the listener and must be called first, since every tick and the
 * completion call it. showAd then attaches the fragment to R.id.main, and cancelTimer stops the
 * countdown while leaving the scope reusable.
 */
package arrow.spaces.adMe

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import arrow.spaces.ext.findUI
import arrow.spaces.util.Const
import arrow.spaces.util.Uti.getAdMeTime
import arrow.spaces.util.Uti.getBuildConfigField
import arrow.spaces.util.Uti.logMessage
import arrow.spaces.util.Uti.show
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

class AdManagerMeMainTest private constructor(context: Context) {

    private val appContext: Context = context.applicationContext
    private lateinit var adMeListen : MainAdMeListen


    private val timerScope by lazy {
        val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        CoroutineScope(dispatcher)
    }

    companion object {
        @Volatile
        private var INSTANCE: AdManagerMeMainTest? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized keeps two threads from each building one.
         */
        fun getInstance(context: Context): AdManagerMeMainTest {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AdManagerMeMainTest(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    fun init(adMeListen: MainAdMeListen){
        this.adMeListen = adMeListen

        initAdmobNetwork()
    }

    private fun initAdmobNetwork() {
        // Only calls made while the stored flag is false enter this branch; every call still
        // reaches loadAds below.
        if (!Const.myStorage.decodeBool("IS_DT_INIT_DONE")) {

            show("init")
            Const.myStorage.encode("IS_DT_INIT_DONE", true)
            CoroutineScope(Dispatchers.IO).launch {

            }

        }
        loadAds()
    }

    private fun loadAds(){
        setAdTimer()
    }

    var bcAd : Fragment? = null

    private fun setAdTimer() {



        var isBcLoaded = false

        // Stops any earlier countdown so it does not keep ticking alongside the new one.
        cancelTimer()
        timerScope.launch {
            logMessage("allTime = ${getAdMeTime("spl")}")

            // Counts one tick per second; reports no fill if nothing loaded by the end
            (0..getAdMeTime("spl")).asSequence().asFlow()
                .onEach { if (it != 0) delay(1000) }
                .onCompletion {
                    findUI.post {
                        if (!isBcLoaded) { adMeListen.onMainNoFill() }
                    }
                }
                .collect { adTimer ->
                    logMessage("adTimer ${adTimer}")
                    adMeListen.onMainTick(adMeTimer = adTimer)

                    if (adTimer == 10) {
                        bcAd = GoogleAdsSimulator.newInstance(adMeListen = adMeListen, typeAd = "bcPreConnect")
                    }


                    // If getAdMeTime("spl") returns 15, ticks 0..15 span 15 seconds. At tick 10
                    // the fragment is created and this check passes on the same tick, then
                    // cancelTimer cancels this very coroutine and completion sees isBcLoaded true.
                    // With fewer than 10 ticks completion reports no fill, unless bcAd survives
                    // from an earlier run, which loads at tick 0.
                    if (bcAd != null && !isBcLoaded ) {

                        adMeListen.onMainLoad()
                        isBcLoaded= true
                        cancelTimer()
                    }




                }
        }
    }

    fun showAd(
        activity: AppCompatActivity,
        adMeListen : MainAdMeListen
    ) {
        if (bcAd != null) {

            activity.supportFragmentManager.beginTransaction()
                .add(R.id.main,
                    bcAd!!,"GoogleAdsSimulator")
                .commit()

        } else {

            // Reports to the listener passed here, not the one stored by init.
            adMeListen.onMainNoFill()
            return
        }
    }

    internal fun cancelTimer() {
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    private fun getBcId(): String {
        return if (getBuildConfigField("isDebug") as Boolean) {
            "ca-app-pub-3940256099942544/1033173712"
        } else {
            Const.myStorage.decodeString("AD_UNIT_BEFORE_CONNECT", "nil").toString()
        }
    }


}
