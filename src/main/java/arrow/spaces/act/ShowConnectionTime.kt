package arrow.spaces.act

import arrow.spaces.util.Uti

/**
 * The elapsed milliseconds are formatted for display in the connection-time label.
 */
private fun MainActivity.showConnectionTime(milliseconds: Long) {
    binding.textConnectionTime.text = Uti.formatMilliseconds(milliseconds = milliseconds)
}

/**
 * Hands each time left that the timer emits on to showConnectionTime.
 */
internal fun timeLeftCollector(activity: MainActivity): suspend (Long) -> Unit = { milliseconds ->
    activity.showConnectionTime(milliseconds)
}
