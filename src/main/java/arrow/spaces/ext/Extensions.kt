/*
 * Small helpers the screens share: dp and TimeType conversions, visibility and status-bar toggles,
 * toasts, clickable text spans, a status-bar gradient and a JSON check. Reading findUI builds a
 * new Handler on the main looper each time, and each one posts to the same thread.
 */
package arrow.spaces.ext

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import arrow.spaces.enums.TimeType
import arrow.spaces.util.WindowPreferencesManager
import com.android.volley.VolleyError
import com.google.android.material.color.MaterialColors
import feb14.zaha.project.R
import org.json.JSONObject

/**
 * Posts work to the main thread.
 */
val findUI: Handler
    get() = Handler(Looper.getMainLooper())

/**
 * This uses the system display metrics, not a context's, and truncates: at density 2.75, 3.dp is
 * 8.25, which gives 8.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * The result is a Long because seconds is a Long: 5 minutes gives 5 × 60 = 300.
 */
fun toSeconds(value: Int, timeType: TimeType): Long = value * timeType.seconds

/**
 * 5.toMilliSeconds(TIME_IN_MINUTES) is 300 × 1000 = 300000.
 */
fun Int.toMilliSeconds(timeType: TimeType): Long = toSeconds(this, timeType) * 1000

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // INVISIBLE keeps the view's space in the layout; gone() gives it up.
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun Window.hideStatusBar() {
    WindowCompat.getInsetsController(this, decorView).hide(WindowInsetsCompat.Type.statusBars())
}

fun Window.showStatusBar() {
    WindowCompat.getInsetsController(this, decorView).show(WindowInsetsCompat.Type.statusBars())
}

fun setScreenEdgeToEdge(activity: Activity) {
    WindowPreferencesManager().applyEdgeToEdgePreference(activity.window)
}

fun Context.cancelNotification(id: Int) {
    NotificationManagerCompat.from(this).cancel(id)
}

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.toast(error: VolleyError) {
    toast(error.toString())
}

/**
 * Makes each given text inside this TextView a link that runs its listener.
 */
fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannable = SpannableString(text)
    for ((linkText, listener) in links) {
        // Only the first occurrence of each text becomes a link, and texts not found are skipped.
        val start = text.indexOf(linkText)
        if (start < 0) continue
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onClick(widget)
        }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without LinkMovementMethod the spans would draw, but taps would not reach them.
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannable, TextView.BufferType.SPANNABLE)
}

/**
 * Fills the status-bar strip with the primary colour fading out downwards.
 */
fun applyStatusBarGradient(view: View) {
    view.background = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(MaterialColors.getColor(view, R.attr.colorPrimary), Color.TRANSPARENT)
    )
}

/**
 * Any parse failure gives false, including a JSON array or plain text.
 */
fun isJsonObject(text: String): Boolean = try {
    JSONObject(text)
    true
} catch (e: Exception) {
    false
}
