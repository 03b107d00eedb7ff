// Stand-in for LuckyWheel (rubikstudio.library), which is not served: a wheel of coloured
// segments with their texts that turns to a given segment and then reports it.
package rubikstudio.library

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import rubikstudio.library.model.LuckyItem

/**
 * Draws the items as equal coloured pie segments, segment 0 at the top and going clockwise, each
 * labelled with its top text, and turns so that a chosen segment is at the top before calling the
 * listener.
 */
class LuckyWheelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun interface LuckyRoundItemSelectedListener {
        fun LuckyRoundItemSelected(index: Int)
    }

    private var items: List<LuckyItem> = emptyList()
    private var rounds = 1
    private var touchEnabled = true
    private var listener: LuckyRoundItemSelectedListener? = null
    private val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 12f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 28f }
    private var backgroundColor = Color.TRANSPARENT

    fun setData(items: List<LuckyItem>) {
        this.items = items
        invalidate()
    }

    fun setRound(rounds: Int) {
        this.rounds = rounds
    }

    /**
     * The flag is only stored: this stub has no touch handling, unlike the library's wheel, which
     * a user can spin with a swipe when touch is enabled.
     */
    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setLuckyWheelTopTextStyle(style: Int) {
        textPaint.typeface = Typeface.defaultFromStyle(style)
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
    }

    fun setLuckyWheelBackgrouldColor(color: Int) {
        backgroundColor = color
    }

    fun setLuckyRoundItemSelectedListener(listener: LuckyRoundItemSelectedListener) {
        this.listener = listener
    }

    /**
     * Turns the wheel the set number of rounds and on until segment index is at the top, then
     * reports index.
     */
    fun startLuckyWheelWithTargetIndex(index: Int) {
        val sweep = 360f / items.size.coerceAtLeast(1)
        rotation %= 360f
        animate().rotation(360f * rounds + 360f - (index * sweep + sweep / 2))
            .setDuration(1000L * rounds)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animate().setListener(null)
                    listener?.LuckyRoundItemSelected(index)
                }
            }).start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f - borderPaint.strokeWidth
        val cx = width / 2f
        val cy = height / 2f
        segmentPaint.color = backgroundColor
        canvas.drawCircle(cx, cy, radius + borderPaint.strokeWidth / 2, segmentPaint)
        val sweep = 360f / items.size.coerceAtLeast(1)
        items.forEachIndexed { i, item ->
            // Segment 0 starts at the top, going clockwise.
            val start = -90f + i * sweep
            segmentPaint.color = item.color
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, start, sweep, true, segmentPaint)
            val middle = Math.toRadians((start + sweep / 2).toDouble())
            textPaint.color = if (Color.luminance(item.color) > 0.5f) Color.BLACK else Color.WHITE
            canvas.drawText(item.topText, cx + (radius * 0.65f * Math.cos(middle)).toFloat(), cy + (radius * 0.65f * Math.sin(middle)).toFloat(), textPaint)
        }
        canvas.drawCircle(cx, cy, radius, borderPaint)
    }
}
