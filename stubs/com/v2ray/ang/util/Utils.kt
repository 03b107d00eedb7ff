// Stand-in for the v2rayNG library's helpers (com.v2ray.ang), which is not served.
package com.v2ray.ang.util

import androidx.core.content.ContextCompat

object Utils {
    /**
     * Flags for a receiver of the app's own broadcasts.
     */
    fun receiverFlags(): Int = ContextCompat.RECEIVER_NOT_EXPORTED
}
