/*
 * Counts down the seconds left from a stored timestamp and a limit, one step per second on its own
 * single thread. startTimer computes the remaining seconds, and the loop publishes them as
 * remainingTime, publishes them in milliseconds as timeLeft, and sets completed at zero. addTime
 * can extend the count while it runs.
 */
package arrow.spaces.util

import arrow.spaces.enums.TimeType
import arrow.spaces.ext.toSeconds
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object TimerRepository {
    private var timerJob: Job? = null

    private val timerScope by lazy {
        val context = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        CoroutineScope(context)
    }

    private val _timeLeft = MutableStateFlow(0L)
    private val _completed = MutableStateFlow(false)
    private val _remainingTime = MutableStateFlow(0L)
    val remainingTime = _remainingTime.asStateFlow()


    val timeLeft: StateFlow<Long>
        get() = _timeLeft

    val completed: StateFlow<Boolean>
        get() = _completed

    fun startTimer() {
        // A running job makes a second call do nothing.
        if (timerJob?.isActive == true) return

        val now = System.currentTimeMillis()
        val lastSuccess = Const.myStorage.decodeLong("LAST_TIME_VPN_CONNECTED_SUCCESS")
        // Seconds elapsed since the stored value, at least 1; for example, 90500 ms ago gives 90.
        val timeConnect = ((now - lastSuccess) / 1000).coerceAtLeast(1)

        val limit = toSeconds(Uti.VPNTime, TimeType.TIME_IN_MINUTES)
        _remainingTime.value = (limit - timeConnect).coerceAtLeast(0)
        _completed.value = false

        timerJob = timerScope.launch {
            if (_remainingTime.value <= 0L) {
                _completed.value = true
                timerJob = null
                return@launch
            }

            delay(1000)

            while (true) {
                _remainingTime.update { it - 1 }
                // timeLeft is in milliseconds, so 30 seconds left publishes 30000.
                _timeLeft.value = _remainingTime.value * 1000
                _completed.value = false

                if (_remainingTime.value <= 0L) {
                    _completed.value = true
                    timerJob = null
                    break
                }
                delay(1000)
            }
        }
    }

    /**
     * The running loop picks up added seconds at its next decrement.
     */
    fun addTime(seconds: Long) = _remainingTime.update { it + seconds }

    fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
    }
}
