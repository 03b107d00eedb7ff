/*
 * Contract for receiving a timer's tick value as an Int.
 */
package arrow.spaces.util

interface TimerInterface {
    fun onTick(time: Int)
}
