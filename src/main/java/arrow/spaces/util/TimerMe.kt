/*
 * ViewModel that exposes TimerRepository state and forwards start and cancel, so every instance
 * shares one timer.
 */
package arrow.spaces.util

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

class TimerMe : ViewModel() {
    val timeLeft: StateFlow<Long> = TimerRepository.timeLeft
    val completed: StateFlow<Boolean> = TimerRepository.completed

    fun startTimer() = TimerRepository.startTimer()

    fun cancelTimer() = TimerRepository.cancelTimer()
}
