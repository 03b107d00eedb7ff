/*
 * Shows the post-connection report: the connected server's name and flag, a ticking remaining-time
 * counter, a lucky wheel that can be spun once per run to add minutes, and a rating prompt.
 * onCreate builds both panels, leaves the wheel panel visible, and 300 ms later switchView picks
 * between the wheel and the rating panel using stored flags. A spin goes from the button to the
 * wheel, which stops on targetIndex; its listener stores the earned time and the used flag, then
 * showReward animates the dialog counter and adds the time to TimerRepository. The OK button may
 * then open the rating dialog. isWheelRunning gates the back action, and isThisOnStopForAppLeft
 * decides whether onStop broadcasts and closes the screen.
 */
package arrow.spaces.act

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import arrow.spaces.enums.TimeType
import arrow.spaces.ext.findUI
import arrow.spaces.ext.gone
import arrow.spaces.ext.setScreenEdgeToEdge
import arrow.spaces.ext.show
import arrow.spaces.ext.toMilliSeconds
import arrow.spaces.ext.toast
import arrow.spaces.util.AppConfigManager
import arrow.spaces.util.Const
import arrow.spaces.util.Flags
import arrow.spaces.util.TimerMe
import arrow.spaces.util.TimerRepository
import arrow.spaces.util.Uti
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.transition.MaterialSharedAxis
import com.robinhood.ticker.TickerUtils
import feb14.zaha.project.R
import feb14.zaha.project.databinding.ActivityConnectionReportBinding
import feb14.zaha.project.databinding.LuckyWheelResultDialogBinding
import feb14.zaha.project.databinding.RateDialogBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import rubikstudio.library.LuckyWheelView
import rubikstudio.library.model.LuckyItem

class ConnectionReportActivity : AppCompatActivity() {
    /**
     * Inflated on first access. The same view tree backs the whole screen for the activity's
     * lifetime.
     */
    internal val binding: ActivityConnectionReportBinding by lazy {
        ActivityConnectionReportBinding.inflate(layoutInflater)
    }
    /**
     * Inflated once and reused by every showReward call, so the timer flow can write to its
     * counter even while no dialog is open.
     */
    internal val resultDialogBinding: LuckyWheelResultDialogBinding by lazy {
        LuckyWheelResultDialogBinding.inflate(layoutInflater)
    }
    /**
     * Two alternating slice colours, picked by index % 2 in setupLuckyWheel.
     */
    private val colors by lazy {
        listOf(
            SurfaceColors.SURFACE_0.getColor(this),
            SurfaceColors.SURFACE_5.getColor(this)
        )
    }
    /**
     * Set true when a spin starts and back to false in showReward; while true, the back callback
     * only shows a toast.
     */
    private var isWheelRunning = false
    /**
     * Slice the wheel is told to stop on. It stays 0 if no configured item's number matches the
     * target.
     */
    private var targetIndex = 0
    /**
     * Reward in minutes, defaulting to 5 when no item matches. It is added to Uti.VPNTime for
     * storage and passed to showReward multiplied by 60, so 5 gives 300.
     */
    private var targetLocal = 5
    /**
     * True means a stop is treated as the user leaving the app. Every in-screen exit sets it false
     * before finish so onStop does nothing.
     */
    internal var isThisOnStopForAppLeft = true
    private val timerViewModel: TimerMe by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenEdgeToEdge(this)
        setContentView(binding.root)
        initViews()
        initViewModels()
        initClicks()
        // setupRatingUI shows the rating panel, but setupLuckyWheel runs next and swaps back to
        // the wheel, so the wheel is what switchView finds visible.
        setupRatingUI()
        setupLuckyWheel()
        // After 300 ms, switchView moves to the rating panel only if the wheel was already used
        // this run and the app is not yet rated.
        findUI.postDelayed({
            switchView()
        }, 300)
    }

    override fun onStop() {
        super.onStop()
        // Skips the broadcast when the stop comes from this screen's own finish calls.
        if (!isThisOnStopForAppLeft) return
        val intent = Intent()
        // Leaving the app from here sends a broadcast under Uti.BROADCAST_NAME with an integer
        // extra, then closes the screen.
        intent.action = Uti.BROADCAST_NAME
        intent.putExtra("key", 342)
        sendBroadcast(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the repeating bounce callback, which would otherwise keep reposting itself on
        // the main looper after the activity is gone.
        stopBouncing(binding.btnStartLuckyWheel)
    }

    private fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val tf = Typeface.createFromAsset(assets, "balo_bold.ttf")
        // Both tickers get a digits-only character list, so number changes animate digit by digit
        // in the bold asset font.
        resultDialogBinding.textDialogTimer.setCharacterLists(TickerUtils.provideNumberList())
        binding.textConnectionTime.setCharacterLists(TickerUtils.provideNumberList())
        resultDialogBinding.textDialogTimer.setTypeface(tf)
        binding.textConnectionTime.setTypeface(tf)
        startBouncing(binding.btnStartLuckyWheel)
        // Uses only the first word of the app name, e.g. "Arrow Spaces" gives "Arrow".
        binding.textServerLocationName.text = getString(
            R.string.connected_to_s,
            getString(R.string.app_name).split(" ")[0],
            Const.myStorage.decodeString("LAST_CONNECTED_SERVER_NAME", "Germany")
        )
        binding.imageServerFlag.setImageResource(
            Flags.getResId(
                Const.myStorage.decodeString(
                    "LAST_CONNECTED_SERVER_NAME",
                    "nil"
                ).toString(),
                null
            )
        )
    }

    private fun initViewModels() {
        lifecycleScope.launch {
            // One collector keeps both the screen counter and the reused dialog counter showing
            // the same formatted time.
            timerViewModel.timeLeft.collectLatest { millis ->
                binding.textConnectionTime.text = Uti.formatMilliseconds(millis)
                resultDialogBinding.textDialogTimer.text = Uti.formatMilliseconds(millis)
            }
        }
        lifecycleScope.launch {
            timerViewModel.completed.collectLatest { isCompleted ->
                if (isCompleted) {
                    // When the timer completes, the screen waits 500 ms and then closes itself
                    // without the leave-app broadcast.
                    findUI.postDelayed({
                        isThisOnStopForAppLeft = false
                        finish()
                    }, 500L)
                }
            }
        }
    }

    private fun initClicks() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Replaces the default back behaviour. Back is refused while a spin is in progress, and
        // otherwise the screen finishes without broadcasting.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isWheelRunning) {
                    toast(
                        getString(R.string.please_wait_the_wheel_is_spinning)
                    )
                    return
                }
                isThisOnStopForAppLeft = false
                finish()
            }
        })
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Side and bottom system-bar insets become padding. The top is forced to 0, so the
            // root does not pad under the status bar.
            v.updatePadding(
                left = systemBars.left,
                top = 0,
                right = systemBars.right,
                bottom = systemBars.bottom
            )
            insets
        }
        binding.btnStartLuckyWheel.setOnClickListener {
            // Only one spin is allowed per run. The toast shows earned minus main time; with both
            // at their stored defaults of 60 it reads 0.
            if (Const.myStorage.decodeBool("IS_LUCKY_WHEEL_USED_ON_THIS_RUN")) {
                toast(
                    this.getString(
                        R.string.you_ve_already_spun_the_wheel,
                        Const.myStorage.decodeInt(
                            "USER_VPN_CONNECT_TIME_EARNED",
                            60
                        ) - Const.myStorage.decodeInt(
                            "USER_VPN_CONNECT_TIME_MAIN", 60
                        )
                    )
                )
                return@setOnClickListener
            }
            isWheelRunning = true
            stopBouncing(it)
            // The wheel is told which slice to land on, so the outcome is fixed by targetIndex
            // rather than chance.
            binding.luckyWheel.startLuckyWheelWithTargetIndex(targetIndex)

        }
        binding.luckyWheel.setLuckyRoundItemSelectedListener(object :
            LuckyWheelView.LuckyRoundItemSelectedListener {
            // The landed index is ignored. The reward always comes from targetLocal, e.g. VPNTime
            // 60 plus 5 stores 65.
            override fun LuckyRoundItemSelected(index: Int) {
                Const.myStorage.encode(
                    "USER_VPN_CONNECT_TIME_EARNED",
                    Uti.VPNTime + targetLocal
                )
                Const.myStorage.encode("IS_LUCKY_WHEEL_USED_ON_THIS_RUN", true)
                showReward(targetLocal * 60L)
            }
        })
    }

    private fun setupRatingUI() {
        binding.luckyWheelUi.gone()
        binding.ratingUi.show()
        binding.textTitle.text = getString(
            R.string.enjoying_s, getString(R.string.app_name)
        )
        binding.btnRate.setOnClickListener {
            // A rating of 0 shakes the bar. Above 0 and below 4, e.g. 3.5, returns to the wheel
            // panel with a toast. 4 or more marks the app rated and opens the rate page.
            val rating = binding.ratingBar.rating
            if (rating == 0F) {
                Uti.shakeView(binding.ratingBar, object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        // Tints the empty stars red for the length of the shake, and the end
                        // callback restores the theme's control colour.
                        binding.ratingBar.progressBackgroundTintList =
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    this@ConnectionReportActivity,
                                    android.R.color.holo_red_light
                                )
                            )
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        binding.ratingBar.progressBackgroundTintList =
                            ColorStateList.valueOf(
                                MaterialColors.getColor(
                                    binding.ratingBar,
                                    android.R.attr.colorControlNormal
                                )
                            )
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            } else if (rating > 0F && rating < 4F) {
                // The rating panel is showing, so switchView computes false and brings the wheel
                // panel back.
                switchView()
                toast(
                    getString(R.string.your_comment_has_been_submitted)
                )
            } else if (rating >= 4F) {
                switchView()
                Const.myStorage.encode("RATED", true)
                Uti.gotoRatePage(this)
            }
        }
    }

    private fun showReward(rewardedTime: Long) {
        binding.textResult.show()
        val dialog = MaterialAlertDialogBuilder(this)
        // A view can have only one parent, so the reused dialog root is detached from any earlier
        // dialog before setView.
        if (resultDialogBinding.root.parent != null) {
            (resultDialogBinding.root.parent as ViewGroup).removeAllViews()
        }
        // The end time is the stored connect timestamp plus Uti.VPNTime minutes converted to
        // milliseconds, formatted as US 12-hour time, e.g. "03:45 PM".
        resultDialogBinding.textDialogMessage.text = getString(
            R.string.you_are_connected_until_s,
            SimpleDateFormat(
                "hh:mm a",
                Locale.US
            ).format(
                Date(
                    Const.myStorage.decodeLong("LAST_TIME_VPN_CONNECTED_SUCCESS") +
                            Uti.VPNTime.toMilliSeconds(TimeType.TIME_IN_MINUTES)
                )
            )
        )
        dialog.setCancelable(false)
        dialog.setView(resultDialogBinding.root)
        // Cleared before the finishing check, so back is unblocked even when the dialog is
        // skipped.
        isWheelRunning = false
        // Either condition skips showing, so no dialog is shown on a finishing activity.
        if (isFinishing || isDestroyed) return
        val adb = dialog.show()

        resultDialogBinding.btnOk.setOnClickListener {
            // The rating prompt is checked before the reward dialog closes.
            checkRating()
            adb.dismiss()
        }
        // Shrinks the counter from 1.7x back to normal over 400 ms, then reveals and plays the
        // Lottie animation.
        val scaleUpAnimator = AnimatorSet()
        scaleUpAnimator.playTogether(
            ObjectAnimator.ofFloat(
                resultDialogBinding.textDialogTimer,
                View.SCALE_X,
                1.7f,
                1.0f
            ), ObjectAnimator.ofFloat(
                resultDialogBinding.textDialogTimer,
                View.SCALE_Y,
                1.7f,
                1.0f
            )
        )
        scaleUpAnimator.duration = 400
        scaleUpAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                resultDialogBinding.lottieView.show()
                resultDialogBinding.lottieView.playAnimation()
            }
        })
        // Enlarges the counter from normal to 1.7x over 400 ms.
        val scaleDownAnimator = AnimatorSet()
        scaleDownAnimator.playTogether(
            ObjectAnimator.ofFloat(
                resultDialogBinding.textDialogTimer,
                View.SCALE_X,
                1.0f,
                1.7f
            ), ObjectAnimator.ofFloat(
                resultDialogBinding.textDialogTimer,
                View.SCALE_Y,
                1.0f,
                1.7f
            )
        )
        scaleDownAnimator.duration = 400
        scaleDownAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The reward is applied while the counter is enlarged, so the jump in time is
                // shown large. One second later it shrinks back.
                TimerRepository.addTime(rewardedTime)
                findUI.postDelayed({
                    scaleUpAnimator.start()
                }, 1000)
            }
        })
        // The animation sequence starts one second after the dialog appears.
        findUI.postDelayed({
            scaleDownAnimator.start()
        }, 1000)

    }

    private fun checkRating() {
        // Shows the prompt only when RUN_COUNT is a multiple of 3 and the app is not rated, e.g.
        // counts 0, 3 and 6 pass but 4 does not.
        if (Const.myStorage.decodeInt("RUN_COUNT", 0)
                .rem(3) == 0 &&
            !Const.myStorage.decodeBool("RATED", false)
        ) showRating()
    }

    private fun showRating() {
        // The run counter is reset to 0 each time the prompt is shown.
        Const.myStorage.encode("RUN_COUNT", 0)
        var adb: AlertDialog? = null
        val dialog = MaterialAlertDialogBuilder(this)
        val binding = RateDialogBinding.inflate(layoutInflater)
        binding.textTitle.text = getString(
            R.string.enjoying_s, getString(R.string.app_name)
        )
        dialog.setView(binding.root)
        // The dialog is shown, and adb assigned, only while the activity is neither finishing nor
        // destroyed.
        if (!isFinishing && !isDestroyed)
            adb = dialog.show()
        binding.btnNotNow.setOnClickListener {
            adb!!.dismiss()
        }
        binding.btnRate.setOnClickListener {
            if (binding.ratingBar.rating == 0F) Uti.shakeView(
                binding.ratingBar,
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        binding.ratingBar.progressBackgroundTintList =
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    this@ConnectionReportActivity,
                                    android.R.color.holo_red_light
                                )
                            )
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        binding.ratingBar.progressBackgroundTintList =
                            ColorStateList.valueOf(
                                MaterialColors.getColor(
                                    binding.ratingBar,
                                    android.R.attr.colorControlNormal
                                )
                            )
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                }
            ) else {
                // Any nonzero rating closes the dialog, and only 4 or more also marks the app
                // rated and opens the rate page.
                if (binding.ratingBar.rating >= 4F) {
                    Const.myStorage.encode("RATED", true)
                    Uti.gotoRatePage(this)
                }
                adb!!.dismiss()
            }
        }
    }

    /**
     * Plays a 300 ms bounce at 1.15x around the view's centre, then reposts itself every 2000 ms
     * on the main looper. The handler and runnable are kept in view tags so stopBouncing can find
     * them.
     */
    fun startBouncing(view: View) {
        val scaleAnimation = ScaleAnimation(
            1f, 1.15f, 1f, 1.15f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 300
            interpolator = BounceInterpolator()
        }

        val handler = Handler(Looper.getMainLooper())
        val runnable = object : Runnable {
            override fun run() {
                view.startAnimation(scaleAnimation)
                handler.postDelayed(this, 2000)
            }
        }
        handler.post(runnable)

        // Store for cancellation
        view.setTag(R.id.bounce_handler_tag, handler)
        view.setTag(R.id.bounce_runnable_tag, runnable)
    }

    fun stopBouncing(view: View) {
        // If the view never bounced, both tags are absent and only clearAnimation runs.
        val handler = view.getTag(R.id.bounce_handler_tag) as? Handler
        val runnable = view.getTag(R.id.bounce_runnable_tag) as? Runnable

        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable)
        }

        view.clearAnimation()
    }

    private fun setupLuckyWheel() {
        binding.ratingUi.gone()
        binding.luckyWheelUi.show()
        // The wheel configuration is read as JSON from storage and decoded into a list of item
        // labels plus a target number.
        val serverConfig =
            Json.decodeFromString<AppConfigManager.LuckyWheelConfig>(
                Const.myStorage.decodeString("LUCKY_WHEEL_ITEMS").toString()
            )
        val masterList = serverConfig.items
        val successfulList = run {
            val sucList = java.util.ArrayList<LuckyItem>()
            // Each label becomes one slice in order, and every item is checked against the target
            // as it is added.
            masterList.forEachIndexed { index, item ->
                extractAndCompare(index, item, serverConfig.target.toInt())
                val successfulItem = LuckyItem()
                successfulItem.topText = item
                successfulItem.color = colors[index % 2]
                sucList.add(successfulItem)
            }
            sucList
        }
        binding.luckyWheel.apply {
            setLuckyWheelTopTextStyle(Typeface.BOLD)
            // Touch is disabled, so the wheel turns only through startLuckyWheelWithTargetIndex.
            setTouchEnabled(false)
            setData(successfulList)
            setRound(4)
            setBorderColor(MaterialColors.getColor(binding.luckyWheel, R.attr.colorPrimary))
            setLuckyWheelBackgrouldColor(MaterialColors.getColor(binding.luckyWheel, R.attr.colorPrimary))
        }
    }

    fun extractAndCompare(
        index: Int,
        input: String,
        targetNumber: Int
    ) {
        // Matches the first standalone number of one or two digits: "10 Min" gives 10, "5min"
        // gives nothing because no word boundary separates 5 from m, and "100" gives nothing. When
        // several items match, the last one wins.
        val regex = Regex("\\b\\d{1,2}\\b")
        val match = regex.find(input)
        val extracted = match?.value?.toIntOrNull()
        if (extracted == targetNumber) {
            targetLocal = targetNumber
            targetIndex = index
        }
    }

    private fun switchView() {
        val isStartViewShowing = isStartViewShowing()
        // Goes forward to the rating panel only if the wheel panel is visible, the wheel was used
        // this run and the app is not rated. Every other case shows the wheel panel.
        val shouldShowRateView =
            isStartViewShowing && Const.myStorage.decodeBool(
                "IS_LUCKY_WHEEL_USED_ON_THIS_RUN",
                false
            ) && !Const.myStorage.decodeBool("RATED", false)
        // Starting the transition before the visibility changes lets it animate them, sliding
        // forward toward the rating panel and backward toward the wheel.
        TransitionManager.beginDelayedTransition(
            binding.root,
            createTransition(shouldShowRateView)
        )
        if (shouldShowRateView) binding.luckyWheelUi.gone() else binding.luckyWheelUi.show()
        if (shouldShowRateView) binding.ratingUi.show() else binding.ratingUi.gone()

    }

    private fun createTransition(isForward: Boolean): MaterialSharedAxis {
        // Slides along the X axis, with isForward setting the direction. Only the two panels are
        // animated.
        val transition = MaterialSharedAxis(MaterialSharedAxis.X, isForward)
        transition.addTarget(binding.luckyWheelUi)
        transition.addTarget(binding.ratingUi)
        return transition
    }

    /**
     * The wheel panel's visibility is the only record of which panel is current.
     */
    private fun isStartViewShowing(): Boolean = binding.luckyWheelUi.isVisible
}
