/*
 * Sets the text and size first, then fits a vertical gradient to the text size in pixels and
 * redraws.
 */
package arrow.spaces.views

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * The connect button; its text is painted with a gradient.
 */
class GCB(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {

    fun setTextGradient(text: String, size: Float) {
        this.text = text
        textSize = size
        // The textSize setter takes sp, so paint.textSize is in pixels. The gradient runs from the
        // view's top, and CLAMP fills the rest of the height with the end colour.
        val textHeight = paint.textSize
        paint.shader = LinearGradient(
            0f, 0f, 0f, textHeight,
            Color.WHITE, Color.parseColor("#FFFFE082"), Shader.TileMode.CLAMP
        )
        invalidate()
    }
}
