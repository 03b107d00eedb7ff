package arrow.spaces.act

import arrow.spaces.util.Uti

/**
 * The elapsed milliseconds are formatted for display in the connection-time label.
 */
private fun MainActivity.showConnectionTime(milliseconds: Long) {
    binding.textConnectionTime.text = Uti.formatMilliseconds(milliseconds = milliseconds)
}
