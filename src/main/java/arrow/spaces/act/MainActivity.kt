/*
 * Runs the VPN home screen: a press on the connect button imports server configs kept in storage,
 * may refresh them, may show an ad, then picks the best server by real ping through MainViewModel
 * and starts the V2Ray service. MainViewModel's selectServerAction and isRunning LiveData drive
 * the UI back through showProgress and hideProgress. Flags such as isVPNInAction, connecting,
 * isThisVPNRunFromSpl, isBcAdRequested and isOnStopCalled are shared by the button, back press,
 * lifecycle and ad callbacks, and decide which path each of them takes. The splash-ad and main-ad
 * listener callbacks lead to ConnectSheet or to a service restart. In onStop, the activity either
 * starts a countdown that disconnects and ends the process, or finishes itself.
 */
package arrow.spaces.act

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import arrow.spaces.adMe.AdManagerMe
import arrow.spaces.adMe.AdManagerMeMain
import arrow.spaces.adMe.AdType
import arrow.spaces.adMe.MainAdMeListen
import arrow.spaces.adMe.SplAdMeListen
import arrow.spaces.app.MainApp
import arrow.spaces.ext.cancelNotification
import arrow.spaces.ext.dp
import arrow.spaces.ext.findUI
import arrow.spaces.ext.gone
import arrow.spaces.ext.hide
import arrow.spaces.ext.hideStatusBar
import arrow.spaces.ext.setScreenEdgeToEdge
import arrow.spaces.ext.show
import arrow.spaces.ext.showStatusBar
import arrow.spaces.ext.toast
import arrow.spaces.sheets.ConnectSheet
import arrow.spaces.util.Const
import arrow.spaces.util.Flags
import arrow.spaces.util.OnStopAppTimerManager
import arrow.spaces.util.TimerMe
import arrow.spaces.util.Uti
import arrow.spaces.util.Uti.logMessage
import arrow.spaces.util.Uti.privacyPolicyUrl
import arrow.spaces.util.Uti.setMargins
import arrow.spaces.util.Uti.termsUrl
import arrow.spaces.util.Uti.updateServers
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.sdsmdg.harjot.vectormaster.models.PathModel
import com.v2ray.ang.handler.MmkvManager
import com.v2ray.ang.handler.V2RayServiceManager
import com.v2ray.ang.util.Utils
import com.v2ray.ang.viewmodel.MainViewModel
import feb14.zaha.project.R
import feb14.zaha.project.databinding.ActivityMainBinding
import feb14.zaha.project.databinding.RateDialogBinding
import feb14.zaha.project.databinding.UpdateUiBinding
import java.util.concurrent.Executors
import kotlin.coroutines.ContinuationInterceptor
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), SplAdMeListen,MainAdMeListen {
    /**
     * Inflated on first access; onCreate touches it first through setContentView, and internal
     * visibility lets other classes in the module that receive this activity reach its views.
     */
    internal val binding: ActivityMainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    private lateinit var updateBinding: UpdateUiBinding
    private lateinit var adManagerMeMain: AdManagerMeMain
    private lateinit var adManagerMe: AdManagerMe
    /**
     * True while the progress ring shows "connecting" rather than "disconnecting"; set by
     * showProgress and cleared by hideProgress. It gates the drawer menu actions and whether a
     * selected server is actually started.
     */
    private var connecting: Boolean = false
    /**
     * Must be true before a button press may start a connection; otherwise a toast asks the user
     * to wait. hideProgress also shows the "not connected" text only when it is true.
     */
    internal var isServersImported: Boolean = false
    /**
     * True from showProgress until hideProgress. While set, button presses are ignored (except in
     * the splash-run case) and back press shows a wait toast instead of finishing.
     */
    private var isVPNInAction = false
    private var isUserGoToOnStop = false
    private var isUpdateShowed = false
    private var isRatingShown = false
    private var textConnectionClickCount = 0
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean -> }
    /**
     * Comes from the "openWithVPN" extra. When true, the VPN was already running before this
     * screen opened, so a press while running goes to the ad or connect sheet instead of the
     * disconnect dialog. connect(), selectBestServerForUser() and disconnectAndFinishNow() clear
     * it.
     */
    private var isThisVPNRunFromSpl = false
    /**
     * Set just before ConnectionReportActivity opens so that the onStop it causes does not finish
     * this activity; onResume resets it.
     */
    private var isThisOnStopForConnectionReport = false
    /**
     * Set just before the permission screen opens; onStop consumes it once, resets it and skips
     * finishing.
     */
    private var isThisOnStopForVpnPermission = false
    /**
     * On RESULT_OK, connect() resets the flags and replays the button click, which now passes the
     * VpnService.prepare check; any other result only shows a toast.
     */
    private val requestVpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                this.connect()
            } else {
                Toast.makeText(this, getString(R.string.to_use_the_vpn_service_you_must_give_permission_to_s, getString(R.string.app_name)), Toast.LENGTH_LONG).show()
            }
        }
    internal val mainViewModel: MainViewModel by viewModels()
    /**
     * Counts automatic server refreshes after a failed selection (-1). Counts 0 through 3 each
     * trigger a "sys" refresh, so four refreshes run, and the fifth failure resets it and shows
     * the busy dialog.
     */
    private var numberOfServerUpdates= 0
    private var mainTimerForVPNService: Job? = null

    /**
     * Its timeLeft and completed flows are collected in setupViewModel; setupTimer restarts it on
     * each user-started connection.
     */
    private val timerViewModel: TimerMe by viewModels()
    /**
     * Chooses the back-press wait message: "con" and "dis" pick the connecting or disconnecting
     * text, and any other value picks the server-search text. In this class it is only set to
     * "dis", by loadDisConnectAd.
     */
    private var nowAdMeType =""


    /**
     * Three-thread pool dispatcher for OnStopAppTimerManager, so the leave-app countdown does not
     * run on the main thread; onDestroy closes its executor.
     */
    private val timerScope: CoroutineScope by lazy {
        val executor = Executors.newFixedThreadPool(3)
        CoroutineScope(executor.asCoroutineDispatcher())
    }
    /**
     * Set by the splash-ad close, show-fail and no-fill callbacks. In the splash-run case it
     * decides whether a button press opens the connect sheet or first shows the BC ad.
     */
    private var isBcProcessEnded = false
    /**
     * True between onStop and onResume, so a server-selection result that arrives while the screen
     * is hidden does not start V2Ray.
     */
    private var isOnStopCalled = false
    /**
     * Cleared by disconnectAndFinishNow so that a late onSClose cannot open the connect sheet;
     * onResume sets it again.
     */
    private var isAllowToConnect = true
    /**
     * True from loadBCAd until onMainClose, onMainNoFill or onMainShowFail; while set, onStop does
     * not finish the activity, since the ad screen itself triggers onStop.
     */
    private var isBcAdRequested = false
    /**
     * Only ever cleared in this class (by loadBCAd and by a failed selection), so at most one main
     * ad request happens per activity instance; later presses go straight to gotoConnect.
     */
    private var isEligibleToRequestAds = true
    override fun onResume() {
        super.onResume()
        // Returning to the screen cancels the leave-app countdown and clears the onStop flags, so
        // the VPN stays up if the user comes back before the countdown ends.
        isThisOnStopForConnectionReport = false
        logMessage("main onResume")
        isOnStopCalled = false
        isAllowToConnect = true
        OnStopAppTimerManager.cancel()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenEdgeToEdge(this)
        setContentView(binding.root)

        // The !! requires the launching intent to carry extras; a launch without any throws here.
        isThisVPNRunFromSpl = intent.extras!!.getBoolean("openWithVPN", false)
        if (isThisVPNRunFromSpl)
            window.hideStatusBar()
        initViews()
        initClicks()
        setupViewModel()
        setupUpdateUI()
        requestNotificationPermission()
        // Imports the stored server list at startup; "open" is not "sys", so the status text shows
        // the importing message.
        importBatchConfig(Const.myStorage.decodeString("MAIN_SERVERS").toString(), "open")
    }
    

    private fun initViews() {
        // Both ad managers are singletons built on the application context; this activity passes
        // itself as listener when it calls them.
        adManagerMeMain = AdManagerMeMain.getInstance(MainApp.application)
        adManagerMe = AdManagerMe.getInstance(MainApp.application)


        // Receiver for Uti.BROADCAST_NAME, which finishes this activity on a matching key;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, broadcastReceiver, IntentFilter(Uti.BROADCAST_NAME),Utils.receiverFlags())

        title = getString(R.string.app_name)
        setSupportActionBar(binding.toolbar)
        updateBinding = UpdateUiBinding.inflate(layoutInflater)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Drawer width is the screen width in dp divided by 1.5, turned back into pixels by the dp
        // extension. For example, a 360 dp wide screen gives a 240 dp drawer.
        binding.navView.layoutParams.width = resources.displayMetrics.run {
            (((widthPixels / density) / 1.5).toInt()).dp
        }
    }

    private fun initClicks() {
        binding.update.setOnClickListener { Uti.gotoAppPageOnGooglePlay(this) }
        binding.btnUpdate.setOnClickListener { Uti.gotoAppPageOnGooglePlay(this) }
        // In the splash-run case, a visible status bar is hidden again 600 ms later. The bottom
        // card is kept 32 dp above the bottom system bar inset, and the insets are returned so
        // that child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            if(insets.isVisible(WindowInsetsCompat.Type.statusBars()) && isThisVPNRunFromSpl)
                findUI.postDelayed({
                    this.window.hideStatusBar()
                }, 600)

            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Bottom inset of the system bars
            val systemBarsHeight = systemBars.bottom

            setMargins(binding.materialCardView5,
                32.dp,
                0.dp,
                32.dp,
                systemBarsHeight + 32.dp
            )
            insets
        }
        // Links the toolbar's hamburger icon to the drawer; syncState sets the icon to match the
        // drawer's current open state.
        val toggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        toggle.drawerArrowDrawable.color = ContextCompat.getColor(this, android.R.color.white)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // Back closes an open drawer first; during a connect or disconnect it keeps the activity
        // and explains the wait; otherwise it finishes.
        onBackPressedDispatcher.addCallback(
            this // LifecycleOwner
        ){
            if(binding.drawerLayout.isDrawerOpen(GravityCompat.START)){
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            }else if(isVPNInAction){
                val msg = when (nowAdMeType) {
                    "con" -> {
                        getString(R.string.connecting_toast)
                    }
                    "dis" -> {
                        getString(R.string.disconnecting_toast)
                    }
                    else -> {
                        getString(R.string.wait_finding_dedicated_server)
                    }
                }
                Toast.makeText(this@MainActivity, getString(R.string.please_wait_a_moment_the_vpn_is, msg), Toast.LENGTH_LONG).show()
            }else{
                finish()
            }
        }


        binding.btnConnect.setOnClickListener {
            // Any tap stops the invitation bounce that the ad callbacks start.
            stopBouncing(it)
            // Taps during progress are ignored, except in the splash-run case, where the bouncing
            // button is the way into the connect sheet.
            if (isVPNInAction && !isThisVPNRunFromSpl) {
                logMessage("return@setOnClickListener")
                return@setOnClickListener
            }
            // While the VPN runs, a splash-started session moves on to server selection (sheet or
            // BC ad), and a user-started session asks whether to disconnect.
            if (mainViewModel.isRunning().value == true) {
                if(isThisVPNRunFromSpl){
                    connecting = true
                    if(isBcProcessEnded){
                        showProgress(connecting)
                        binding.textConnection.text =getString(R.string.selectingBestServer)
                        binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.connectingColor))
                        showConnectSheet("splash")
                    }else{
                        showBc()
                    }
                }else{
                    showDisconnectDialog()
                }
            } else {
                if (isServersImported) {
                    // VpnService.prepare returns null when VPN permission is already granted;
                    // otherwise the permission activity runs first.
                    if (VpnService.prepare(this) == null) {
                        window.showStatusBar()
                        Uti.allowAll()
                        cancelNotification(29122024)

                        // In the splash-run case the progress comes from the ad callbacks, so it
                        // is not shown here.
                        if(!isThisVPNRunFromSpl)
                            showProgress(true)
                        // With main ads enabled and no earlier request, the ad flow runs first and
                        // its callbacks lead to the connect sheet; otherwise connection starts
                        // right away.
                        if(Uti.isAdsRun("main") && isEligibleToRequestAds)
                            loadBCAd()
                        else
                            gotoConnect()
                    } else {
                        isThisOnStopForVpnPermission = true
                        requestVpnPermission.launch(Intent(this, VPNPermissionActivity::class.java))
                    }
                } else {
                    toast(getString(R.string.please_wait_until_the_servers_are_imported))
                }
            }
        }
        // The third long press toggles LOGS_ENABLED and resets the count; for example, presses 1
        // and 2 do nothing and press 3 flips the setting. Returning true consumes the long press.
        binding.textServerLocationName.setOnLongClickListener {
            textConnectionClickCount++
            if (textConnectionClickCount > 2) {
                textConnectionClickCount = 0
                if (Const.myStorage.decodeBool("LOGS_ENABLED", false)) {
                    Const.myStorage.encode("LOGS_ENABLED", false)
                    Toast.makeText(this, "disabled.", Toast.LENGTH_LONG).show()
                }else{
                    Const.myStorage.encode("LOGS_ENABLED", true)
                    Toast.makeText(this, "enabled.", Toast.LENGTH_LONG).show()
                }

            }
            true
        }
    }

    /**
     * The sheet cannot be dismissed by the user and gets its origin ("splash" or "main") through
     * the listener; nothing is added once the activity is finishing or destroyed.
     */
    private fun showConnectSheet(from:String){
        val sheet = ConnectSheet.newInstance(ConnectSheetClickListener(from,this)).apply {
            isCancelable = false
        }
        if (isFinishing || isDestroyed) return
        supportFragmentManager.beginTransaction().add(sheet, "ConnectSheet").commit()
    }


    /**
     * The flags are set before init so that the onStop caused by the ad cannot finish the activity
     * and no second request is made; onMainLoad then shows the ad.
     */
    private fun loadBCAd() {
        isBcAdRequested = true
        isEligibleToRequestAds = false
        adManagerMeMain.init(this)
    }

    /**
     * Reuses servers refreshed during splash if that happened less than 300000 ms (5 minutes) ago.
     * For example, an update 240000 ms old goes straight to selection, and one 360000 ms old
     * refreshes first. A missing timestamp reads as 0, so it always refreshes.
     */
    internal fun gotoConnect() {
        if (Const.myStorage.decodeBool("IS_SERVER_UPDATED_IN_SPL", false)) {
            val lastServerCallTimeForTest = Const.myStorage.decodeLong("LAST_SERVER_UPDATE_TIME", 0)
            val diff = System.currentTimeMillis() - lastServerCallTimeForTest
            if (diff > 300000L) {
                updateServersAndConnectToVpn("usr")
            } else {
                selectBestServerForUser()
            }
        } else {
            updateServersAndConnectToVpn("usr")
        }
    }

    /**
     * Shows the BC ad with this activity as context and listener, so the onS* callbacks below
     * receive the result.
     */
    private fun showBc() {
        adManagerMe.showAd(AdType.BC,this,this)
    }

    private fun requestNotificationPermission() {
        // Check and request POST_NOTIFICATIONS permission for Android 13 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Timer flows are collected on lifecycleScope, so collection stops with the activity; the
     * LiveData observers are tied to this activity's lifecycle.
     */
    private fun setupViewModel() {
        lifecycleScope.launch {
            timerViewModel.timeLeft.collectLatest(timeLeftCollector(this@MainActivity))
        }
        lifecycleScope.launch {
            timerViewModel.completed.collectLatest(timerCompleteCollector())
        }
        mainViewModel.selectServerAction.observe(this) {
            when (it) {
                -1 -> {
                    isEligibleToRequestAds = false
                    logMessage("it = -1")
                    if (numberOfServerUpdates >= 4) {
                        numberOfServerUpdates=0
                        hideProgress()
                        noServerFound()
                    } else {
                        numberOfServerUpdates += 1
                        updateServersAndConnectToVpn("sys")
                    }
                }
                else -> {
                    // Any other value starts V2Ray only if a connect is still in progress and the
                    // screen has not been stopped; otherwise the progress is cleared.
                    if (connecting && !isOnStopCalled) {
                        mainViewModel.bestServerSelected = true
                        mainViewModel.userRequestForConnect = false
                        binding.textConnection.text = getString(R.string.connectingToSelectedServer)
                        showSelectedServerUI()
                        startV2Ray()
                    } else {
                        hideProgress()
                    }
                }
            }
        }

        mainViewModel.isRunning().observe(this) {
            // Timer and connection report start only for user-started connections; a
            // splash-started session is already being handled.
            if (it) {
                if(!isThisVPNRunFromSpl) {
                    setupTimer()
                    startConnectionReport()
                }
                binding.textConnectionTime.show()
                hideProgress()
            } else {
                logMessage("run here")
                // The 500 ms delay and re-check mean that a short stop/start does not reset the
                // UI. In the splash case the button click is replayed into the connect path;
                // otherwise the earned connect time is reset to USER_VPN_CONNECT_TIME_MAIN
                // (default 59) and the lucky-wheel flag is cleared.
                findUI.postDelayed({
                    if (mainViewModel.isRunning().value == false) {
                        if(isThisVPNRunFromSpl){
                            binding.btnConnect.callOnClick()
                        }else{
                            hideProgress()
                            logMessage("resetUsrTime")

                            Const.myStorage.encode(
                                "USER_VPN_CONNECT_TIME_EARNED",
                                Const.myStorage.decodeInt("USER_VPN_CONNECT_TIME_MAIN", 59)
                            )
                            Const.myStorage.encode("IS_LUCKY_WHEEL_USED_ON_THIS_RUN", false)
                        }
                    }
                }, 500)
            }
        }
        // Runs after the observers above are registered, so the first results from the service and
        // assets reach them.
        mainViewModel.startListenBroadcast()
        mainViewModel.initAssets(assets)
    }

    private fun startConnectionReport() {
        // No report screen while a force update is pending; the flag keeps the resulting onStop
        // from finishing this activity.
        if(Const.myStorage.decodeBool("IS_FORCE_UPDATE_AVAILABLE",))return
        isThisOnStopForConnectionReport = true
        startActivity(Intent(this, ConnectionReportActivity::class.java))
    }



    /**
     * Shown once the retry limit for server selection is used up.
     */
    private fun noServerFound() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.attention))
        builder.setMessage(getString(R.string.busy))
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    private fun setupUpdateUI() {
        if (Const.myStorage.decodeBool("IS_OPTIONAL_UPDATE_AVAILABLE", false)) {
            binding.btnUpdate.show()
        } else {
            binding.btnUpdate.hide()
        }
    }



    /**
     * Reads the last connected server name and uses Flags.getResId, which also receives the map
     * view, to pick the flag image.
     */
    private fun showSelectedServerUI() {
        val serverName = Const.myStorage.decodeString("LAST_CONNECTED_SERVER_NAME", "nil").toString()
        binding.textConnection.text =  getString(R.string.connectingToSelectedServer)
        binding.textServerLocationName.text = serverName
        binding.cardServerFlag.cardElevation = 10f
        binding.imageServerFlag.clearColorFilter()
        binding.imageServerFlag.scaleType = ImageView.ScaleType.FIT_XY
        binding.imageServerFlag.setImageResource(Flags.getResId(serverName, binding.imageMap))
    }

    /**
     * Returns the server card to its "fastest server" idle look and resets the elapsed-time text.
     */
    private fun hideSelectedServerUI() {
        binding.textConnectionTime.setVisibility(View.GONE)
        binding.textConnectionTime.setText("00:00:00")

        binding.cardServerFlag.cardElevation = 0f
        binding.imageServerFlag.setColorFilter(ContextCompat.getColor(this, R.color.white))
        binding.imageServerFlag.scaleType = ImageView.ScaleType.CENTER
        binding.imageServerFlag.setImageResource(R.drawable.speed)
        binding.textServerLocationName.text = getString(R.string.fastest_server)
        try {
            // Colors the last server's country on the map: first as a single path by that name,
            // and if there is none, or its name is empty, every path of the group with that name;
            // a failed lookup is caught and only printed.
            val selectedPathForFill: PathModel? = binding.imageMap.getPathModelByName(Const.myStorage.decodeString("LAST_SERVER_NAME_ISO", "ir"))
            if (selectedPathForFill != null && selectedPathForFill.name.isNotEmpty()) {
                selectedPathForFill.setFillColor(ContextCompat.getColor(this, R.color.me_view_color))
            } else {
                val groupModel = binding.imageMap.getGroupModelByName(Const.myStorage.decodeString("LAST_SERVER_NAME_ISO", "ir"))
                val pathModels = groupModel.getPathModels()
                for (pathModel in pathModels) {
                    pathModel.setFillColor(ContextCompat.getColor(this, R.color.me_view_color))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The user's own country, from USER_CN, is colored with the theme error color by the
            // same path-then-group lookup.
            val selectedPathForFill: PathModel? = binding.imageMap.getPathModelByName(Const.myStorage.decodeString("USER_CN"))
            val errorColor: Int = MaterialColors.getColor(binding.imageMap, R.attr.colorError)
            if (selectedPathForFill != null && selectedPathForFill.name.isNotEmpty()) {
                selectedPathForFill.setFillColor(errorColor)
            } else {
                val groupModel = binding.imageMap.getGroupModelByName(Const.myStorage.decodeString("USER_CN"))
                val pathModels = groupModel.getPathModels()
                for (pathModel in pathModels) {
                    pathModel.setFillColor(errorColor)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Redraws the map so the new fill colors appear.
        binding.imageMap.update()
    }

    private fun setupTimer() {
        // Cancels before starting so each connection counts from a fresh timer.
        timerViewModel.cancelTimer()
        timerViewModel.startTimer()
    }

    private fun ip() {
        val queue = Volley.newRequestQueue(this)
        val stringRequest = StringRequest(Request.Method.GET, "http://ip-api.com/json/?fields=status,message,countryCode", Response.Listener { response ->
            toast(response.toString())
            findUI.postDelayed({
                ip()
            }, 6000)
        }, Response.ErrorListener { error ->
            toast(error)
            findUI.postDelayed({
                ip()
            }, 6000)
        })
        queue.add(stringRequest)
    }

    private fun cancelTimer() {
        // Cancels the job only if it is active; otherwise it just logs.
        if (mainTimerForVPNService?.isActive == true)
            mainTimerForVPNService?.cancel()
        else
            logMessage("mainTimerForVPNService !isInitialized")
    }


    /**
     * A "usr" call shows the update text, while "sys" retries leave the status text alone. On
     * success the refreshed list is imported on the main thread with the same origin; on failure
     * the splash-update flag is cleared and progress is removed on the UI thread.
     */
    private fun updateServersAndConnectToVpn(from: String) {
        if (from == "usr")
            binding.textConnection.text = getString(R.string.update_servers)
        updateServers(this, object : Uti.UpdateServersResult {
            override fun onResponse() {

                Const.myStorage.encode("IS_SERVER_UPDATED_IN_SPL", true)
                Handler(Looper.getMainLooper()).post {
                    importBatchConfig( Const.myStorage.decodeString("MAIN_SERVERS").toString(),from)
                }
            }

            override fun onError(err: String) {
                Const.myStorage.encode("IS_SERVER_UPDATED_IN_SPL", false)
                findUI.post {
                    hideProgress()
                }
            }

            override fun onNeedUpdateGit() {
            }

            override fun onNeedUpdateProgress(need: Boolean) {

            }

            override fun onNeedUpdateApp() {

            }
        })
    }

    /**
     * Clears the splash-run mode and marks this as a user request; testAllRealPing then reports
     * its choice through selectServerAction.
     */
    private fun selectBestServerForUser() {
        logMessage("selectBestServerForUser")
        isThisVPNRunFromSpl = false
        binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.connectingColor))
        binding.textConnection.text = getString(R.string.selectingBestServer)
        Const.myStorage.encode("IS_LAST_VPN_CONNECTION_IN_AI", false)
        mainViewModel.bestServerSelected = false
        mainViewModel.userRequestForConnect = true
        mainViewModel.testAllRealPing()
    }

    private fun showUpdate() {
        // Shown at most once per activity instance and cannot be dismissed; its only button opens
        // the app page and finishes the activity.
        if (!isUpdateShowed) {
            val builder = MaterialAlertDialogBuilder(this)
            updateBinding.textViewMessage.text = getString(R.string.updateMessage)
            builder.setCancelable(false)
            builder.setView(updateBinding.root)
            isUpdateShowed = true
            // Recolors every layer under the "update" key path of the animation to the theme
            // primary color.
            updateBinding.lottieAnimationView2.addValueCallback(KeyPath("update","**"), LottieProperty.COLOR) {
                ContextCompat.getColor(this, R.color.md_theme_primary)
            }
            builder.setPositiveButton(getString(R.string.update)) { dialog, _ ->
                dialog.dismiss()
                Uti.gotoAppPage(this)
                finish()
            }
            if (!isFinishing && !isDestroyed)
                builder.show()
        }
    }

    private fun showRating() {
        isRatingShown = true
        Const.myStorage.encode("RUN_COUNT", 0)
        var dialog: AlertDialog? = null
        val builder = MaterialAlertDialogBuilder(this)
        val binding = RateDialogBinding.inflate(this.layoutInflater)
        binding.textTitle.text = getString(R.string.enjoying_s,getString(R.string.app_name))
        builder.setView(binding.root)

        if (!isFinishing && !isDestroyed)
            dialog = builder.show()

        binding.btnNotNow.setOnClickListener {
            dialog!!.dismiss()
        }
        binding.btnRate.setOnClickListener {
            if (binding.ratingBar.rating == 0f) {
                Uti.shakeView(binding.ratingBar,RatingAnimationListener(binding,this))

            } else {
                if (binding.ratingBar.rating >= 4) {
                    Const.myStorage.encode("RATED", true)

                    Uti.gotoRatePage(this)
                }
                dialog!!.dismiss()
            }
        }
    }






    /**
     * Confirming leads into loadDisConnectAd, which stops the service; Cancel just closes the
     * dialog.
     */
    private fun showDisconnectDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.disconnect))
        builder.setMessage(
            getString(
                R.string.do_you_want_to_disconnect_svpn,
                getString(R.string.app_name)
            )
        )
        builder.setPositiveButton(getString(R.string.disconnect),
            DialogInterface.OnClickListener { _, _ ->
                loadDisConnectAd()
            })
        builder.setNegativeButton(getString(R.string.cancel),
            DialogInterface.OnClickListener { _, _ ->

            })
        builder.show()
    }

    private fun loadDisConnectAd() {
        // "dis" makes back press report a disconnect. After the service stops, the isRunning
        // observer resets the UI once the 500 ms check confirms it is down.
        binding.textConnectionTime.hide()
        Const.myStorage.encode("IS_LAST_CONNECTION_IS_VIP", false)
        nowAdMeType = "dis"
        showProgress(false)
        V2RayServiceManager.stopVService(this)
    }

    private fun startV2Ray() {
        // The service starts only when MMKV holds a selected server.
        if (MmkvManager.getSelectServer().isNullOrEmpty()) {
            return
        }
        V2RayServiceManager.startVService(this)
    }
    private fun setupTimerForOnStop(){
        // At most one countdown at a time, counting from USER_LEFT_APP_DISCONNECT_TIME (default
        // 39). A finish whose message does not contain "cancelled" ends the VPN and the process; a
        // tick does the same early if the activity is already finishing or destroyed.
        if(OnStopAppTimerManager.isRunning()) return
        logMessage("startMainActivityTimerForOnStop")
        OnStopAppTimerManager.start(timerScope, Const.myStorage.decodeInt("USER_LEFT_APP_DISCONNECT_TIME", 39).toLong(),
            onTick = { sec ->
                if (isFinishing || isDestroyed) {
                    disconnectAndFinishNow()
                }
                logMessage("mainActivityTimerForOnStop $sec")
            },
            onFinish = { msg ->
                if (!msg.contains("cancelled")) {
                    disconnectAndFinishNow()
                }
            }
        )
    }

    override fun onStop() {
        // A running splash-started VPN gets the leave-app countdown. An onStop caused by the
        // permission screen is ignored once. Otherwise the activity finishes, unless the report
        // screen or the main ad caused the stop.
        isOnStopCalled = true
        logMessage("onstop $isUserGoToOnStop $isThisVPNRunFromSpl")
        if (mainViewModel.isRunning().value == true && isThisVPNRunFromSpl) {
            setupTimerForOnStop()
        }else if(isThisOnStopForVpnPermission){
            isThisOnStopForVpnPermission = false
        }else{
            if(!isThisOnStopForConnectionReport){
                if(!isBcAdRequested) {
                    finish()
                }
            }
        }
        super.onStop()
    }

    private fun disconnectAndFinishNow() {
        // Blocks any later reconnect through onSClose, cancels both timers and stops the service;
        // after 500 ms it removes the task and ends the process.
        isThisVPNRunFromSpl = false
        isAllowToConnect = false
        Const.myStorage.encode("IS_USER_STILL_WAIT_FOR_PINGS", false)
        CoroutineScope(Dispatchers.IO).launch {
            logMessage("disconnectAndFinishNowMain")
            OnStopAppTimerManager.cancel()
            adManagerMe.cancelTimer()
            V2RayServiceManager.stopVService(this@MainActivity)
            delay(500)
            finishAndRemoveTask()
           Process.killProcess(Process.myPid())
            exitProcess(0)
        }

    }


    override fun onDestroy() {
        logMessage("onDestroy")
        // Stops pending timers before the activity goes away.
        adManagerMe.cancelTimer()
        cancelTimer()
        Const.myStorage.encode("IS_MAIN_ACTIVITY_FIRST_RUN",false)
        // Unregistering an unregistered receiver throws, so any failure is swallowed.
        try {
            unregisterReceiver(broadcastReceiver)
        }catch (e:Exception){}
        // Removes any pending bounce callbacks so they do not keep running after destroy.
        stopBouncing(binding.btnConnect)
        (timerScope.coroutineContext[ContinuationInterceptor] as ExecutorCoroutineDispatcher).close()

        super.onDestroy()
    }

    private fun importBatchConfig(servers: String, from: String) {
        // 清空已有服务器
        MmkvManager.removeAllServer()
        // "sys" retries keep the current status text; other origins show the importing message
        // before the body runs on the IO dispatcher.
        if (from != "sys")
            binding.textConnection.text = getString(R.string.importing_servers)
        lifecycleScope.launch(Dispatchers.IO) {
            importBatchConfigBody(servers, from)
        }
    }


    internal fun connect() {
        // Clears the progress and splash flags so the replayed click is not ignored and takes the
        // normal connect path.
        isVPNInAction = false
        isThisVPNRunFromSpl = false
        binding.btnConnect.callOnClick()
    }

    private fun showProgress(connecting: Boolean) {
        // The connecting argument picks the label and the connecting state; either way the button
        // ignores taps until hideProgress.
        isVPNInAction = true
        this.connecting = connecting
        binding.GCV.show()
        binding.GCV.startAnimation(AnimationUtils.loadAnimation(this, R.anim.progress_connecting))
        binding.btnConnect.setTextGradient(getString(if (connecting) R.string.connecting else R.string.disconnecting), 15f)
    }

    internal fun hideProgress() {
        // Connected state means the service is running and the session is user-started: connected
        // server UI and stop label, plus the update dialog if forced. Anything else returns to the
        // idle "go" state and hides the progress ring.
        connecting =false
        isVPNInAction = false
        if (mainViewModel.isRunning().value == true && !isThisVPNRunFromSpl) {
            if (Const.myStorage.decodeBool("IS_FORCE_UPDATE_AVAILABLE",false))
                showUpdate()
            binding.textConnectionTime.show()
            showSelectedServerUI()
            Const.myStorage.encode("IS_LAST_CONNECTION_IS_VIP", false)
            binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.md_theme_primary))
            showConnectedAnim()
            binding.btnConnect.setTextGradient("\n" + getString(R.string.stop), 15f)
        } else {
            hideSelectedServerUI()
            if (isServersImported) {
                binding.textConnection.text = getString(R.string.notConnected)
                binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.md_theme_error))
            }
            binding.btnConnect.setTextGradient(getString(R.string.go), 25f)
            binding.textConnectionTime.gone()
            binding.GCV.clearAnimation()
            binding.GCV.hide()
        }
        // Re-enables the button in both states.
        binding.btnConnect.isEnabled = true
        binding.btnConnect.isClickable = true

    }

    private fun showConnectedAnim() {
        // A second after the rotation starts, it is replaced by zoomIn, which chains into
        // zoomOutAndHide, so the ring ends up hidden once connected.
        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.rotate)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                logMessage("startAnimation")
                findUI.postDelayed({
                    binding.GCV.clearAnimation()
                    zoomIn(binding.GCV)
                },1000)
            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.GCV.startAnimation(animation)
    }

    fun zoomIn(view: View) {
        // Grows the view 1x to 1.5x about its center over 300 ms; fillAfter keeps the final scale
        // until zoomOutAndHide starts.
        val animation = ScaleAnimation(
            1f, 1.5f,
            1f, 1.5f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 300
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                zoomOutAndHide(binding.GCV)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })

        view.startAnimation(animation)
    }

    fun zoomOutAndHide(view: View) {
        // Shrinks the view from 1.5x to 0 about its center over 300 ms, then hides it.
        val animation = ScaleAnimation(
            1.5f, 0f,
            1.5f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 300
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                view.hide()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })

        view.startAnimation(animation)
    }


    fun gotoPolicy(item: MenuItem) {
        // Each menu action closes the drawer first and is ignored while a connect is in progress.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        if (connecting) return
        Uti.gotoBrowser(privacyPolicyUrl,this)
    }

    fun gotoTerms(item: MenuItem) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        if (connecting) return
        Uti.gotoBrowser(termsUrl, this)
    }

    fun shareApp(item: MenuItem) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        if (connecting) return
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName)
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.send_to))
        startActivity(shareIntent)
    }
    /*ads*/
    override fun onSClose() {
        // Marks the splash ad as finished. After disconnectAndFinishNow it stops here; otherwise
        // it cancels the leave-app countdown and opens the sheet unless user action is required
        // (default true).
        isBcProcessEnded = true
        logMessage("onBcClose")
        if(!isAllowToConnect){
            logMessage("return")
            return
        }
        isUserGoToOnStop = false
        logMessage("main timer canceled.")
        OnStopAppTimerManager.cancel()
        if(!Const.myStorage.decodeBool("IS_USER_ACTION_REQUIRED_AFTER_SHOW",true))
            showConnectSheet("splash")
    }
    override fun onSShow() {
        // When user action is required, the UI returns to idle and the button bounces to invite a
        // tap; otherwise the server-search progress shows.
        if(Const.myStorage.decodeBool("IS_USER_ACTION_REQUIRED_AFTER_SHOW",true)){
            hideProgress()
            startBouncing(binding.btnConnect)
        }else{
            showProgress(true)
            binding.textConnection.text = getString(R.string.selectingBestServer)
            binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.connectingColor))
        }
    }

    fun startBouncing(view: View) {
        // Scales 1.0x to 1.1x around a point at 70% of the view, with a bounce, replayed every
        // 2*300+700 = 1300 ms until stopBouncing.
        val bounceAnimation = ScaleAnimation(
            1.0f, 1.1f,
            1.0f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.7f,
            Animation.RELATIVE_TO_SELF, 0.7f
        ).apply {
            duration = 300
            interpolator = BounceInterpolator()
        }
        val bounceHandler = Handler(Looper.getMainLooper())
        val bounceRunnable = object : Runnable {
            override fun run() {
                view.startAnimation(bounceAnimation)
                // Schedule the next bounce if not stopped
                bounceHandler.postDelayed(this, 2 * 300L + 700)
            }
        }

        // Start the bounce effect
        bounceHandler.post(bounceRunnable)

        // The handler and runnable are kept as view tags so that stopBouncing can remove them
        // later.
        view.setTag(R.id.bounce_handler_tag, bounceHandler)
        view.setTag(R.id.bounce_runnable_tag, bounceRunnable)
    }

    fun stopBouncing(view: View) {
        // Without stored tags, only the current animation is cleared.
        val bounceHandler = view.getTag(R.id.bounce_handler_tag) as? Handler
        val bounceRunnable = view.getTag(R.id.bounce_runnable_tag) as? Runnable

        if (bounceHandler != null && bounceRunnable != null) {
            bounceHandler.removeCallbacks(bounceRunnable)
        }
        view.clearAnimation()
    }
    override fun onSShowFail() {
        // After 2000 ms the service is stopped; the isRunning observer then replays the button
        // click in the splash case, sending it through the normal connect path.
        isBcProcessEnded = true
        isUserGoToOnStop = false
        showProgress(true)
        binding.textConnection.text = getString(R.string.selectingBestServer)
        binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.connectingColor))
        Handler(Looper.getMainLooper()).postDelayed({
            V2RayServiceManager.stopVService(this)
        }, 2000)
    }

    override fun onSClick() {
        super.onSClick()
    }

    override fun onSplBFailed() {
        // Same recovery as a failed show: progress, then a service stop that leads the
        // splash-started session back through the connect path.
        isBcProcessEnded = true
        logMessage("onBcNoFill")
        showProgress(true)
        binding.textConnection.text = getString(R.string.selectingBestServer)
        binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.connectingColor))
        Handler(Looper.getMainLooper()).postDelayed({
            V2RayServiceManager.stopVService(this)
        }, 2000)
    }


    override fun onSplLoadB() {
        super.onSplLoadB()
    }

    override fun onSplLoadS() {
        super.onSplLoadS()
    }

    override fun onSplSFailed() {
        super.onSplSFailed()
    }

    override fun onSplTick(loadTryCount: Int) {
        super.onSplTick(loadTryCount)
    }

    override fun onFinishActivity() {
            // Lets the ad manager close this screen.
            finish()
    }

    override fun onOperationCompleted() {
        super.onOperationCompleted()
    }

    /*main*/
    override fun onMainClick() {

    }

    override fun onMainClose() {
        // Ends the main ad flow so onStop may finish again; the sheet opens only when no user
        // action is required.
        isBcAdRequested = false
        if(!Const.myStorage.decodeBool("IS_USER_ACTION_REQUIRED_AFTER_SHOW",true))
            showConnectSheet("main")
    }

    override fun onMainLoad() {
        // The main ad is shown as soon as it loads.
        adManagerMeMain.showAd(this,this)
    }

    override fun onMainNoFill() {
        // No ad to wait for, so the connect sheet opens directly, whatever the user-action
        // setting.
        isBcAdRequested=false
        showConnectSheet("main")
    }

    override fun onMainRewardClose(isUserRewarded: Boolean) {

    }

    override fun onMainFinishActivity() {

    }

    override fun onMainShow() {
        // Same choice as onSShow: idle UI with a bouncing button, or server-search progress.
        if(Const.myStorage.decodeBool("IS_USER_ACTION_REQUIRED_AFTER_SHOW",true)){
            hideProgress()
            startBouncing(binding.btnConnect)
        }else{
            showProgress(true)
            binding.textConnection.text = getString(R.string.selectingBestServer)
            binding.textConnection.setTextColor(ContextCompat.getColor(this, R.color.connectingColor))
        }
    }

    override fun onMainShowFail() {
        // A failed show is handled like no fill: the sheet opens directly.
        isBcAdRequested=false
        showConnectSheet("main")
    }

    override fun onMainTick(loadTryCount: Int) {

    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Only an intent whose "key" extra equals 342 finishes the activity; other or null
            // intents are ignored.
            if(intent!=null && intent.getIntExtra("key", 0)==342){
                logMessage("finishReceived.")
                finish()
            }
        }
    }


}
