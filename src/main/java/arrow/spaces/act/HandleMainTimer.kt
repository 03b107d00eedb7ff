package arrow.spaces.act

import arrow.spaces.ext.findUI
import arrow.spaces.util.Uti

private fun handleMainTimer(completed: Boolean) {
    Uti.logMessage("completed main timer $completed")
    if (completed) {
        // When the timer completes, handling is posted 1.5 seconds later; it does nothing when not
        // completed.
        findUI.postDelayed({
            Uti.handleTimerCompleted()
        }, 1500L)
    }
}

/**
 * Hands each completed state that the timer emits on to handleMainTimer.
 */
internal fun timerCompleteCollector(): suspend (Boolean) -> Unit = { completed ->
    handleMainTimer(completed)
}
