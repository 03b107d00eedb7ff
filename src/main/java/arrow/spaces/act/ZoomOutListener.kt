/*
 * Hides a view once its animation ends, using INVISIBLE so the view keeps its layout space.
 */
package arrow.spaces.act

import android.view.View
import android.view.animation.Animation

class ZoomOutListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
