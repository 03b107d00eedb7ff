/*
 * Runs a splash screen that refreshes the server list, optionally imports and pings servers,
 * starts the VPN service and shows a splash ad before opening MainActivity. Control starts in the
 * observers registered by setupViewModel. When isRunning is false, goUpdate leads to
 * updateServers, then to importBatchConfig or consent. A ping result arrives in selectServerAction
 * and starts the service. The isRunning observer then calls reqAd. Ad callbacks and onResume share
 * a set of boolean flags, and whichever path first sees the needed combination clears
 * isThisRunningForAds and calls openMain.
 */
package arrow.spaces.act

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import arrow.spaces.adMe.AdManagerMe
import arrow.spaces.adMe.AdType
import arrow.spaces.adMe.GoogleMobileAdsConsentManager
import arrow.spaces.adMe.SplAdMeListen
import arrow.spaces.app.MainApp
import arrow.spaces.ext.cancelNotification
import arrow.spaces.ext.findUI
import arrow.spaces.ext.hide
import arrow.spaces.ext.hideStatusBar
import arrow.spaces.ext.setScreenEdgeToEdge
import arrow.spaces.ext.show
import arrow.spaces.util.AppConfigManager
import arrow.spaces.util.Const
import arrow.spaces.util.Const.myStorage
import arrow.spaces.util.OnStopAppTimerManager
import arrow.spaces.util.Uti
import arrow.spaces.util.Uti.getAdMeTime
import arrow.spaces.util.Uti.getBuildConfigField
import arrow.spaces.util.Uti.gotoAppPage
import arrow.spaces.util.Uti.isAdsRun
import arrow.spaces.util.Uti.logErr
import arrow.spaces.util.Uti.logMessage
import arrow.spaces.util.Uti.recordLogin
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.v2ray.ang.handler.AngConfigManager
import com.v2ray.ang.handler.V2RayServiceManager
import com.v2ray.ang.viewmodel.SplViewModel
import feb14.zaha.project.R
import feb14.zaha.project.databinding.ActivitySplBinding
import feb14.zaha.project.databinding.UpdateUiBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import kotlin.coroutines.ContinuationInterceptor
import kotlin.system.exitProcess

class SPLActivity : AppCompatActivity(), SplAdMeListen {

    /**
     * Set by onSShow and cleared by onSClose or onSShowFail; onStop reads it to choose between the
     * leave timer and an immediate shutdown.
     */
    private var isNowShowingAds = false
    /**
     * Cleared only by disconnectAndFinishNow; after that, the ad callbacks that check it return
     * without navigating.
     */
    private var isUserAllowedGoTOMain = true
    /**
     * Reset to true on every onResume and set to false by onSShow, so showAdIfAble stops
     * requesting a show once an ad has appeared, until the next resume.
     */
    private var isEligibleToShowAds = true
    private var isBcLoaded = false
    private var isSplClosed = false
    /**
     * Set by reqAd and cleared by each ad-flow path that calls openMain, so a later callback
     * cannot navigate a second time.
     */
    private var isThisRunningForAds = false
    /**
     * Passed to MainActivity as openWithVPN; only the ad-flow paths set it to true, while the
     * consent and direct paths leave it false.
     */
    private var isGoTOMainWithVPN = false
    private var isBcLoadFailed = false
    private var isSplLoadFailed = false
    private var isTimerCanceled = false
    /**
     * Remembers that onOperationCompleted fired, so onSShowFail and checkForShowAds can still
     * navigate when their own conditions are met later.
     */
    private var isOperationCompleted = false
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    /**
     * True from onStop until the next onResume; it blocks ad display and makes a late
     * selectServerAction result finish the activity instead.
     */
    private var isOnStopCalled = false
    private var isUserGoToOnStop = false
    private var isSplLoaded = false
    private var isAdRequestSent = false
    private var isOnStopTimerRunningNow = false
    private lateinit var adManagerMe: AdManagerMe
    /**
     * Set to false just before the final updateProgress(100), so a target value that is still
     * pending in the progress flow cannot move the bar back below 100.
     */
    private var isAllowedToUpdateProgress = true
    private val binding by lazy {
        ActivitySplBinding.inflate(layoutInflater)
    }
    internal val splViewModel: SplViewModel by viewModels()
    /**
     * Separates a service started by this screen, which leads to an ad request, from one that was
     * already running when the splash opened.
     */
    private var isThisVPNRunningFromSpl = false
    /**
     * Set just before MainActivity starts, so the onStop that follows does not stop the VPN or
     * kill the process.
     */
    private var isThisStopForNewActivity = false
    /**
     * Single-thread dispatcher used only by the leave timer; onDestroy reaches its executor
     * through the ContinuationInterceptor key to close it, which creates the scope first if it was
     * never used.
     */
    private val timerScope by lazy {
        val executor = Executors.newFixedThreadPool(1)
        CoroutineScope(executor.asCoroutineDispatcher())
    }

    /**
     * Target value for the progress bar; as a StateFlow it drops repeated equal values, so setting
     * the same target twice emits once.
     */
    private val _targetProgress = MutableStateFlow(0)

    /**
     * Clears the stop state and cancels the leave timer, then rechecks ad state, because ad
     * callbacks may have arrived while the activity was stopped.
     */
    override fun onResume() {
        logMessage("onResume called")
        isOnStopCalled = false
        isEligibleToShowAds = true
        OnStopAppTimerManager.cancel()

        checkForShowAds()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        logMessage("app-started")
    }

    override fun onDestroy() {
        super.onDestroy()
        adManagerMe.cancelTimer()
        (timerScope.coroutineContext[ContinuationInterceptor] as ExecutorCoroutineDispatcher).close()
    }

    /**
     * setupViewModel registers observers before initViews assigns adManagerMe; LiveData delivers
     * values only once the activity is started, so adManagerMe is set before reqAd can run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenEdgeToEdge(this)
        setContentView(binding.root)
        window.hideStatusBar()
        setupViewModel()
        resetSomeItems()
        recordLogin()
        initViews()
        initClicks()

    }

    /**
     * collectLatest with delay(50) means a newer target arriving within 50 ms cancels the pending
     * update, so only the latest value reaches the bar.
     */
    private fun setupProgress() {
        binding.progressView.setIndeterminate(false)
        lifecycleScope.launch {
            _targetProgress.collectLatest {
                delay(50)
                if (isAllowedToUpdateProgress) updateProgress(it)
            }
        }
    }

    fun setTargetProgress(newTarget: Int) {
        _targetProgress.value = newTarget
    }

    /**
     * Clears three stored flags at every launch; consent and a successful server update set two of
     * them to true later in this run.
     */
    private fun resetSomeItems() {
        myStorage.encode("IS_CONSENT_REQUESTED_IN_AI", false)
        myStorage.encode("IS_DT_INIT_DONE", false)
        myStorage.encode("IS_SERVER_UPDATED_IN_SPL", false)
    }

    /**
     * Sends a broadcast with action Uti.BROADCAST_NAME and an integer extra, then leaves the bar
     * indeterminate with the percentage hidden until onNeedUpdateProgress(false) switches to a
     * determinate bar.
     */
    private fun initViews() {
        val myIntent = Intent()
        myIntent.action = Uti.BROADCAST_NAME
        myIntent.putExtra("key", 342)
        sendBroadcast(myIntent)
        adManagerMe = AdManagerMe.getInstance(MainApp.application)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.textVersion.text = "V ${getBuildConfigField("versionName")}"
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false
        binding.progressView.setIndeterminate(true)
        binding.textSts.text = "It may take a while..."
        binding.textPercentage.hide()
    }

    private fun initClicks() {
        // Restores the splash views that onError hid and runs the whole update again;
        // onNeedUpdateGit also triggers this through callOnClick.
        binding.btnTryAgain.setOnClickListener {
            binding.linError.hide()
            binding.textVersion.show()
            binding.textSts.show()
            binding.textPercentage.hide()
            binding.textSts.text = "It may take a while..."
            binding.progressView.setIndeterminate(true)
            binding.progressView.show()
            goUpdate()
        }

        // Because the layout is edge to edge, the bottom system-bar inset is applied as padding; a
        // status bar that reappears is hidden again 600 ms later.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view: View, insets: WindowInsetsCompat ->
            if (insets.isVisible(WindowInsetsCompat.Type.statusBars()))
                findUI.postDelayed({
                    window.hideStatusBar()
                }, 600)

            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = false
            windowInsetsController.isAppearanceLightNavigationBars = false
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, 0, 0, navigationBars.bottom)
            insets
        }
    }

    private fun setupViewModel() {

        // A value of -1 skips connecting and opens MainActivity with isGoTOMainWithVPN still
        // false; any other value, including null, marks the best server as chosen and starts the
        // VPN service.
        splViewModel.selectServerAction.observe(this) {
            if (isOnStopCalled) {
                finish()
                return@observe
            }
            if (it != null && it == -1) {
                isAllowedToUpdateProgress = false
                updateProgress(100)
                openMain()
                return@observe
            }
            logMessage("testAllRealPingDone")
            splViewModel.setBestServerSelected(isSelected = true)
            splViewModel.setUserRequestForConnect(isRequest = false)
            isThisVPNRunningFromSpl = true
            setTargetProgress(15)
            V2RayServiceManager.startVService(this)
        }

        // A running service leads to reqAd only when this screen started it. Otherwise the state
        // is read again after 400 ms. A service that is running but was not started here is
        // stopped when IS_LAST_VPN_CONNECTION_IN_AI is set; if that flag is not set, MainActivity
        // opens. A service that is still not running triggers a server update.
        splViewModel.isRunning.observe(this) { isRunning ->
            logMessage("Splash isRunning: $isRunning")
            if (splViewModel.isRunning.value == true) {
                if (isThisVPNRunningFromSpl)
                    reqAd()
            } else
                findUI.postDelayed({
                    if (splViewModel.isRunning.value == true) {
                        if (!isThisVPNRunningFromSpl) {
                            if (myStorage.decodeBool("IS_LAST_VPN_CONNECTION_IN_AI")) {
                                V2RayServiceManager.stopVService(this)
                                return@postDelayed
                            }
                            isAllowedToUpdateProgress = false
                            updateProgress(100)
                            openMain()
                        }
                    } else {
                        myStorage.encode("IS_LUCKY_WHEEL_USED_ON_THIS_RUN", false)
                        goUpdate()
                    }
                }, 400)
        }

        splViewModel.startListenBroadcast()
        splViewModel.initAssets(assets)
    }

    /**
     * Posts to the UI thread, so callers on any thread may use it; any value above 99 also
     * switches the status text to the finish string.
     */
    internal fun updateProgress(progress: Int) {

        findUI.post {
            binding.textPercentage.text = "$progress%"
            binding.progressView.setProgressCompat(progress, true)
            if (progress > 99 )
                binding.textSts.text = getString(R.string.finish)
        }
    }

    /**
     * Moves the bar to 20, which onSplTick adds to its own share. The ad manager is initialised 1
     * second later, and only if the service is still running then.
     */
    private fun reqAd() {
        setTargetProgress(20)
        isThisRunningForAds = true
        findUI.postDelayed({
            if (splViewModel.isRunning.value == true) {
                logMessage("reqAd")
                isAdRequestSent = true
                adManagerMe.init(this, splViewModel)
            }
        }, 1000)
    }

    /**
     * The result of VpnService.prepare is not used here; checkWorks asks again later, and
     * updateServers runs 500 ms after this call.
     */
    private fun goUpdate() {
        VpnService.prepare(this)
        findUI.postDelayed({
            updateServers()
        }, 500)
    }

    private fun updateServers() {

        logMessage("update servers...")
        // onResponse imports servers and connects only when checkWorks passes; otherwise it goes
        // through consent to MainActivity without the VPN. onError replaces the progress views
        // with the retry panel.
        Uti.updateServers(this, object : Uti.UpdateServersResult {
            override fun onResponse() {
                binding.textSts.text = getString(R.string.extracting)
                setTargetProgress(10)
                myStorage.encode("IS_SERVER_UPDATED_IN_SPL", true)
                if (checkWorks()) {
                    importBatchConfig(myStorage.decodeString("SPLASH_SERVERS").toString())
                    return
                }
                consent()
            }

            override fun onError(err: String) {
                binding.progressView.hide()
                binding.progressView.setProgressCompat(60, false)
                binding.textSts.hide()
                binding.textPercentage.hide()
                binding.textVersion.hide()
                binding.linError.show()
                binding.textFail.text = getString(R.string.connection_error_try_again)
            }

            override fun onNeedUpdateApp() {
                showUpdate()
            }

            override fun onNeedUpdateGit() {
                findUI.post {
                    binding.btnTryAgain.callOnClick()
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onNeedUpdateProgress(need: Boolean) {
                logMessage("onNeedUpdateProgress: $need")
                if (need) return
                setupProgress()
                setTargetProgress(5)
                binding.textSts.text = getString(R.string.update_servers)
                binding.textPercentage.show()
            }

        })
    }

    /**
     * Parses the stored JSON on the IO dispatcher, then continues on the Main dispatcher. For
     * example, entries {config "a"}, {custom "x"} and {config "", custom null} give links "a\n"
     * and custom ["x"]; the third entry is skipped. The custom list is passed in ArrayList
     * toString form, such as "[x]". After the import it requests a ping of all servers, and the
     * result comes back through selectServerAction.
     */
    private fun importBatchConfig(servers: String) {
        logMessage("importBatchConfig")
        lifecycleScope.launch(Dispatchers.IO) {
            val serverList = AppConfigManager.jsonParser.decodeFromString<List<AppConfigManager.Server>>(servers)
            val links = StringBuilder()
            val custom = ArrayList<String>()
            for (server in serverList) {
                if (server.config != null && server.config != "")
                    links.append(server.config + "\n")
                else if (server.custom != null && server.custom != "")
                    custom.add(server.custom!!)
            }
            val count = AngConfigManager.importBatchConfig(links.toString(), "", true).first
            val customCount = AngConfigManager.parseCustomConfigServer(custom.toString(), "")
            delay(200)
            launch(Dispatchers.Main) {
                logMessage("importBatchConfigEnd link: $count custom:$customCount servers added.")
                if (count + customCount > 0)
                    splViewModel.reloadServerList()
                myStorage.encode("IS_LAST_VPN_CONNECTION_IN_AI", true)
                splViewModel.setUserRequestForConnect(true)
                splViewModel.setBestServerSelected(false)
                logMessage("testAllRealPing")
                setTargetProgress(12)
                splViewModel.testAllRealPing()
            }
        }
    }

    /**
     * Passes only when the spl ad switch is on and VPN permission is already granted, meaning
     * prepare returns null. On success it also hides the status bar and cancels a notification.
     */
    private fun checkWorks(): Boolean {
        if (!isAdsRun("spl")) {
            logErr("SPL off")
            return false
        }
        if (VpnService.prepare(this) != null) {
            logErr("vpn permission off")
            return false
        }
        window.hideStatusBar()
        cancelNotification(29122024)
        return true
    }

    /**
     * The dialog cannot be cancelled, so its only exit is the update button, which opens the app
     * page and finishes this activity. The Lottie callback recolours every layer under the
     * "update" key path with the theme's primary colour.
     */
    private fun showUpdate() {
        binding.progressView.hide()
        val dialog = MaterialAlertDialogBuilder(this)
        val binding = UpdateUiBinding.inflate(layoutInflater)
        binding.textViewMessage.text = getString(R.string.updateMessage)
        dialog.setCancelable(false)
        dialog.setView(binding.root)
        binding.lottieAnimationView2.addValueCallback(
            KeyPath("update", "**"), LottieProperty.COLOR
        ) {
            ContextCompat.getColor(this, R.color.md_theme_primary)
        }
        dialog.setPositiveButton(getString(R.string.update)) { d: DialogInterface, _: Int ->
            d.dismiss()
            gotoAppPage(this)
            finish()
        }
        if (!isFinishing && !isDestroyed)
            dialog.show()
    }

    /**
     * The gatherConsent callback does not check the consent outcome; it always fills the bar and
     * opens MainActivity.
     */
    private fun consent() {
        myStorage.encode("IS_CONSENT_REQUESTED_IN_AI", true)
        logMessage("consent")
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(this)
        googleMobileAdsConsentManager.gatherConsent(this) {
            logMessage("consentResponse")
            isAllowedToUpdateProgress = false
            updateProgress(100)
            openMain()
        }
    }

    /**
     * Removes the isRunning observers first, so a change in service state during the 1300 ms delay
     * cannot start another update or navigation. isThisStopForNewActivity is set before
     * startActivity, because onStop follows it.
     */
    private fun openMain() {
        logMessage("openMain()")
        findUI.post {
            splViewModel.isRunning.removeObservers(this)
        }
        findUI.postDelayed({
            isThisStopForNewActivity = true
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("from", "AI")
            intent.putExtra("openWithVPN", isGoTOMainWithVPN)
            startActivity(intent)
            finish()
        }, 1300)
    }

    override fun onPause() {
        logErr("onPauseCalled")
        super.onPause()
    }

    /**
     * Leaving while an ad is on screen starts the leave timer; any other stop, except the one
     * caused by openMain, stops the VPN and ends the process at once.
     */
    override fun onStop() {
        super.onStop()
        logErr("onStopCalled")
        isOnStopCalled = true
        logMessage("onStopAI")
        if (!isThisStopForNewActivity) {
            if (isNowShowingAds) {
                logMessage("setupTimer spl")
                setupTimer()
                return
            }
            disconnectAndFinishNow()
        }
    }

    /**
     * Runs on the Default dispatcher. It clears isUserAllowedGoTOMain, making later ad callbacks
     * no-ops, and gives the stop request 500 ms before removing the task and killing the process.
     */
    private fun disconnectAndFinishNow() {
        myStorage.encode("IS_USER_STILL_WAIT_FOR_PINGS", false)
        CoroutineScope(Dispatchers.Default).launch {
            OnStopAppTimerManager.cancel()
            adManagerMe.cancelTimer()
            V2RayServiceManager.stopVService(this@SPLActivity)
            delay(500)
            isUserAllowedGoTOMain = false
            finishAndRemoveTask()
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }

    /**
     * The duration comes from storage, with a default of 40. Each tick shuts down if the activity
     * is already finishing or destroyed. A finish message containing "cancelled" means the timer
     * was cancelled rather than expired, so nothing happens.
     */
    private fun setupTimer() {
        if (isOnStopTimerRunningNow) return

        logMessage("startTimerOnStopSplash")
        OnStopAppTimerManager.start(
            scope = timerScope,
            duration = myStorage.decodeInt("USER_LEFT_APP_DISCONNECT_TIME", 40).toLong(),
            onTick = {
                logMessage("timerOnStopSplash: $it")
                if (isFinishing || isDestroyed) {
                    disconnectAndFinishNow()
                }
            },
            onFinish = { exceptionMsg ->
                if (exceptionMsg.contains("cancelled")) return@start
                logMessage("stopVService")
                disconnectAndFinishNow()
            }
        )

    }

    /**
     * Runs on resume during the ad flow while no ad is showing. A loaded splash ad that has not
     * closed is offered again after 1 second. A closed splash ad with the second ad loaded opens
     * MainActivity. Otherwise a completed operation opens it.
     */
    private fun checkForShowAds() {
        if (splViewModel.isRunning.value == true && isThisRunningForAds && !isNowShowingAds) {
            if (isSplLoaded) {
                if (!isSplClosed) {
                    findUI.postDelayed({
                        showAdIfAble()
                    }, 1000)
                    return
                }
                if (isBcLoaded) {
                    isThisRunningForAds = false
                    isGoTOMainWithVPN = true
                    logMessage("from isBcLoaded on Resume")
                    openMain()
                    return
                }
            }

            if (isOperationCompleted) {
                isThisRunningForAds = false
                isGoTOMainWithVPN = true
                logMessage("from onSplNoFill2")
                openMain()
            }
        }
    }

    /**
     * Records the load so checkForShowAds and onOperationCompleted know a splash ad is pending,
     * then tries to show it right away.
     */
    override fun onSplLoadS() {
        isSplLoaded = true
        logMessage("onSplLoadSpl")
        showAdIfAble()
    }

    /**
     * Shows the splash ad only while the activity is in the foreground, not finishing, still
     * allowed to navigate, eligible since the last resume, and while the VPN is running.
     */
    private fun showAdIfAble() {
        if (isUserAllowedGoTOMain && !isOnStopCalled && !isDestroyed && !isFinishing && isEligibleToShowAds && splViewModel.isRunning.value == true)
            adManagerMe.showAd(AdType.SPL, this, this)
    }

    /**
     * Records the second ad load in every case, but navigates only after the splash ad has loaded
     * and closed, while the ad flow is active and the VPN is running.
     */
    override fun onSplLoadB() {
        logMessage("onSplLoadBc")
        if (!isUserAllowedGoTOMain) return
        if (!isOnStopCalled)
            OnStopAppTimerManager.cancel()
        isBcLoaded = true
        if (isOnStopCalled || !isSplLoaded || !isSplClosed || isNowShowingAds || !isThisRunningForAds || splViewModel.isRunning.value != true) return
        isAllowedToUpdateProgress = false
        findUI.post {
            updateProgress(100)
        }
        isTimerCanceled = true
        OnStopAppTimerManager.cancel()
        isThisRunningForAds = false
        isGoTOMainWithVPN = true
        isUserGoToOnStop = false
        logMessage("from onSplLoadBc")
        openMain()
    }

    override fun onSplTick(count: Int) {
        // Maps elapsed ticks onto 82 points of the bar, offset by the 20 that reqAd already set.
        // For example, with an ad time of 10 and count 5, progress = 41 and the target is 61; at
        // count 10 it is 102. An ad time of 0 gives a float infinity or NaN, not an exception.
        val progress = ((count.toFloat() / getAdMeTime("spl").toFloat()) * 82).toInt()
        findUI.post {
            setTargetProgress(progress + 20)
        }

        // The checks are not exclusive; at progress 70 all three updates are posted in order, so
        // the finalizing text ends up shown.
        if (progress > 35 && !isNowShowingAds) updateSts(getString(R.string.importing_servers))
        if (progress > 50 && !isNowShowingAds) updateSts(getString(R.string.check_for_new_version))
        if (progress > 65 && !isNowShowingAds) updateSts(getString(R.string.finalizing))
    }

    private fun updateSts(msg: String) {
        findUI.post {
            binding.textSts.text = msg
        }
    }

    override fun onSClick() {
        isUserGoToOnStop = true
    }

    override fun onSplBFailed() {
        isBcLoadFailed = true
    }

    override fun onSplSFailed() {
        isSplLoadFailed = true
    }

    /**
     * Navigates only if the second ad has loaded or failed; otherwise onSplLoadB or onSplBFailed
     * plus a later resume decides.
     */
    override fun onSClose() {
        logMessage("timer canceled.")
        if (!isUserAllowedGoTOMain) return
        isTimerCanceled = true
        OnStopAppTimerManager.cancel()
        isSplClosed = true
        isNowShowingAds = false
        isUserGoToOnStop = false
        if ((isBcLoaded || isBcLoadFailed) && isThisRunningForAds && splViewModel.isRunning.value == true) {
            isThisRunningForAds = false
            isGoTOMainWithVPN = true
            isAllowedToUpdateProgress = false
            logMessage("from onSplDTClose")
            updateProgress(100)
            openMain()
        }
    }

    /**
     * Blocks further show attempts until the next resume and makes onStop start the leave timer.
     */
    override fun onSShow() {
        isEligibleToShowAds = false
        isNowShowingAds = true
    }


    override fun onSShowFail() {
        if (!isUserAllowedGoTOMain) return
        isTimerCanceled = true
        OnStopAppTimerManager.cancel()
        isSplClosed = true
        isNowShowingAds = false
        isUserGoToOnStop = false
        // Unlike onSClose, this path needs isBcLoaded or a completed operation; before the
        // operation completes, navigation is left to onOperationCompleted or checkForShowAds.
        if (isThisRunningForAds && splViewModel.isRunning.value == true && (isBcLoaded || isOperationCompleted)) {
            isThisRunningForAds = false
            isGoTOMainWithVPN = true
            isAllowedToUpdateProgress = false
            logMessage("from onSplShowFail")
            updateProgress(100)
            openMain()
        }
    }

    /**
     * && binds tighter than ||, so this waits while a loaded splash ad is still open, or when
     * stopped, outside the ad flow, or when the VPN is not running; checkForShowAds or onSShowFail
     * then use the saved flag.
     */
    override fun onOperationCompleted() {
        if (!isUserAllowedGoTOMain) return
        isOperationCompleted = true
        if (isSplLoaded && !isSplClosed || isOnStopCalled || !isThisRunningForAds || splViewModel.isRunning.value != true) return

        isThisRunningForAds = false
        isGoTOMainWithVPN = true
        isAllowedToUpdateProgress = false
        logMessage("from onOperationCompleted")
        updateProgress(100)
        openMain()
    }

    /**
     * Called by the ad side to close the splash screen directly.
     */
    override fun onFinishActivity() {
        finish()
    }

}
