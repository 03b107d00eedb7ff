/*
 * Draws a half-transparent arc in the theme's primary colour, three quarters of a circle long,
 * inset from the edges.
 */
package arrow.spaces.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.google.android.material.color.MaterialColors
import feb14.zaha.project.R

/**
 * The circle behind the connect button, on which the connecting and connected animations run.
 */
class GCV(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = MaterialColors.getColor(this, R.attr.colorPrimary)
        // The alpha is set after the colour because setting the colour replaces the alpha too; 128
        // of 255 is about half.
        paint.alpha = 128
        // The arc starts at 0°, at the right, and sweeps 270° clockwise; the 8-pixel inset keeps
        // the stroke inside the bounds.
        canvas.drawArc(8f, 8f, width - 8f, height - 8f, 0f, 270f, false, paint)
    }
}
