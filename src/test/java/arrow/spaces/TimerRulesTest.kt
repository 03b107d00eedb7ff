/*
 * Checks TimerRepository's countdown arithmetic in seconds and the ticks, finish and cancel of
 * OnStopAppTimerManager.
 */
package arrow.spaces

import arrow.spaces.util.Const
import arrow.spaces.util.OnStopAppTimerManager
import arrow.spaces.util.TimerRepository
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TimerRulesTest : AppTest() {
    @Test
    fun theCountdownIsTheEarnedTimeLessTheTimeConnectedAndGrowsByTheReward() {
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_EARNED", 30)
        // 30 earned minutes are 1800 s; a connection 90.5 s old counts as 90 whole seconds, and
        // 1800 - 90 = 1710.
        Const.myStorage.encode("LAST_TIME_VPN_CONNECTED_SUCCESS", System.currentTimeMillis() - 90_500)
        TimerRepository.startTimer()
        assertEquals(1710L, TimerRepository.remainingTime.value)
        // addTime(60) adds 60 seconds: 1710 + 60 = 1770.
        TimerRepository.addTime(60)
        assertEquals(1770L, TimerRepository.remainingTime.value)
        // A second startTimer with a larger stored earned value must leave the running count at
        // 1770 and not completed.
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_EARNED", 60)
        TimerRepository.startTimer()
        assertEquals(1770L, TimerRepository.remainingTime.value)
        assertFalse(TimerRepository.completed.value)
    }

    @Test
    fun aCountdownWithNoTimeLeftCompletesAtOnce() {
        // 1 earned minute is 60 s and 61 s have passed, so nothing is left: remainingTime is held
        // at 0 and completed turns true.
        Const.myStorage.encode("USER_VPN_CONNECT_TIME_EARNED", 1)
        Const.myStorage.encode("LAST_TIME_VPN_CONNECTED_SUCCESS", System.currentTimeMillis() - 61_000)
        TimerRepository.startTimer()
        AppHost.waitFor("completion") { TimerRepository.completed.value }
        assertEquals(0L, TimerRepository.remainingTime.value)
    }

    @Test
    fun theGraceCountdownTicksThenFinishesAndTellsACancelApart() {
        // A CopyOnWriteArrayList, because the callbacks run on Dispatchers.Default threads while
        // the test thread reads the list.
        val events = CopyOnWriteArrayList<String>()
        val scope = CoroutineScope(Dispatchers.Default)
        // A count of 2 gives ticks 1 and 2, then finish with null, as asserted below.
        OnStopAppTimerManager.start(scope, 2, onTick = { events += "tick $it" }, onFinish = { events += "finish $it" })
        AppHost.waitFor("the end") { !OnStopAppTimerManager.isRunning() && events.size == 3 }
        assertEquals(listOf("tick 1", "tick 2", "finish null"), events)
        events.clear()
        // onFinish stores its argument here; after cancel it carries a message containing
        // "cancelled", not the null of a normal finish.
        OnStopAppTimerManager.start(scope, 5, onTick = { events += "tick $it" }, onFinish = { events += it })
        AppHost.waitFor("a tick") { events.isNotEmpty() }
        OnStopAppTimerManager.cancel()
        AppHost.waitFor("the cancel") { events.size == 2 }
        assertTrue(events.last().contains("cancelled"))
    }
}
