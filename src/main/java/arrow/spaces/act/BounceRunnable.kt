/*
 * Plays a scale animation on a view, then reposts itself on the same handler two seconds later, so
 * once started the bounce keeps repeating.
 */
package arrow.spaces.act

import android.os.Handler
import android.view.View
import android.view.animation.ScaleAnimation

class BounceRunnable(
    private val view: View,
    private val bounce: ScaleAnimation,
    private val handler: Handler,
) : Runnable {
    override fun run() {
        view.startAnimation(
            bounce
        )
        handler.postDelayed(
            this,
            2000
        ) // Schedule the next bounce after 2 seconds
    }
}
