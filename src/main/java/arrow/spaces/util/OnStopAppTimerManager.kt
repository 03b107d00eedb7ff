/*
 * Runs at most one countdown at a time: start cancels any earlier job, then emits 1 up to duration
 * in the caller's scope, waiting one second before each onTick.
 */
package arrow.spaces.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

object OnStopAppTimerManager {
    private var timerJob: Job? = null

    fun start(
        scope: CoroutineScope,
        duration: Long,
        onTick: (Int) -> Unit,
        onFinish: (String) -> Unit
    ) {
        cancel()

        timerJob = scope.launch {
            (1..duration)
                .asSequence()
                .asFlow()
                .onEach {
                    delay(1000)
                }
                .onCompletion {
                    // On normal end the cause is null, so onFinish receives "null"; on
                    // cancellation, including by a later start, it gets the cancellation message.
                    onFinish("${it?.message}")
                }
                .collect {
                    onTick(it.toInt())
                }
        }
    }

    fun cancel() {
        timerJob?.cancel()
        timerJob = null
    }

    fun isRunning(): Boolean = timerJob?.isActive == true
}
