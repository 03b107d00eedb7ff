/*
 * Flashes a rating bar's background tint while an animation runs: red when it starts, then back to
 * the theme's colorControlNormal when it ends.
 */
package arrow.spaces.act

import android.content.res.ColorStateList
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import feb14.zaha.project.databinding.RateDialogBinding

class RatingAnimationListener(
    private val binding: RateDialogBinding,
    private val activity: MainActivity
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        // Uses the fixed platform holo red rather than a theme color, so the warning tint is the
        // same in any theme.
        binding.ratingBar.progressBackgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                activity, android.R.color.holo_red_light
            )
        )
    }

    override fun onAnimationEnd(animation: Animation?) {
        binding.ratingBar.progressBackgroundTintList = ColorStateList.valueOf(
            MaterialColors.getColor(
                binding.ratingBar, android.R.attr.colorControlNormal
            )
        )
    }

    /**
     * Repeats change nothing, so the red tint stays until the animation ends.
     */
    override fun onAnimationRepeat(animation: Animation?) {}
}
