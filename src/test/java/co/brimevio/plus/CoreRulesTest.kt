package co.brimevio.plus

import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.Millis
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.millis
import co.brimevio.plus.utils.rx.PublishRelay
import co.brimevio.plus.utils.rx.keepDoing
import co.brimevio.plus.utils.seconds
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.Date
import java.util.concurrent.TimeUnit

/** The core rules the modules rest on. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun storageDelegatesDefaultPersistDeleteAndParse() {
        val storage = BrimevioStorage(BrimevioMoshi(), ctx)
        val count = storage.storedInt("count", 3)
        val date = storage.storedObject("date", Date(0), Date::class.java)
        assertEquals(3, count.get())
        count.set(9)
        date.set(Date(1234))
        // A second storage over the same context sees the written values, so set persists rather
        // than only caching.
        val again = BrimevioStorage(BrimevioMoshi(), ctx)
        assertEquals(9, again.storedInt("count", 3).get())
        assertEquals(Date(1234), again.storedObject("date", Date(0), Date::class.java).get())
        // After delete the default comes back, not the last value.
        count.delete()
        assertEquals(3, count.get())
        // Unparsable JSON under the key gives the default instead of throwing.
        storage.sharedPreferences.edit().putString("date", "{not json").commit()
        assertEquals(Date(0), date.get())
    }

    @Test
    fun keepDoingSurvivesAThrow() {
        val publish = PublishRelay.create<Int>()
        val seen = mutableListOf<Int>()
        // The handler's throw on 3 does not end the subscription, so 4 still arrives.
        publish.keepDoing { seen.add(it); if (it == 3) throw IllegalStateException("boom") }
        publish.accept(3); publish.accept(4)
        assertEquals(listOf(3, 4), seen)
    }

    @Test
    fun timeArithmeticAndJson() {
        assertEquals(millis(1500), seconds(2) - millis(500))
        assertTrue(seconds(1) > millis(999))
        assertEquals(seconds(60), millis(60000))
        val moshi = BrimevioMoshi()
        val plain = moshi.adapter<Time>(Time::class.java)
        assertEquals("90", plain.toJson(seconds(90)))
        // Plain Time JSON is in seconds and may be fractional: "1.5" is 1500 ms.
        assertEquals(1500L, plain.fromJson("1.5")!!.toMillis())
        // With the Millis qualifier the same Time is read and written in milliseconds: "3000" is 3
        // s.
        val ms = moshi.moshi.adapter<Time>(Time::class.java, Millis::class.java)
        assertEquals("2500", ms.toJson(millis(2500)))
        assertEquals(seconds(3), ms.fromJson("3000"))
    }

    @Test
    fun taskSchedulerDelaysReplacesAndCancels() {
        // without the datalytics component each run of its collection task fails, and is logged
        BrimevioInternals.clear()
        val clock = TestScheduler()
        val scheduler = TaskScheduler(ctx, clock)
        val task = DatalyticsCollectionTask.Options
        // A run is counted by its "Task failed" log line, which names the task id.
        val runs = { ShadowLog.getLogsForTag("Brimevio").count { "Task failed" in it.msg && task.taskId() in it.msg } }
        scheduler.scheduleTask(task, seconds(8))
        // At 7999 ms nothing has run; the run comes at exactly 8000 ms and never repeats.
        clock.advanceTimeBy(7999, TimeUnit.MILLISECONDS)
        assertEquals(0, runs())
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        assertEquals(1, runs())
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        assertEquals(1, runs())

        scheduler.scheduleTask(task, seconds(1))
        // Cancelling before the delay ends means the task never runs.
        scheduler.cancelTask(task)
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        assertEquals(1, runs())

        scheduler.scheduleTask(task, seconds(1))
        // Scheduling the same task again replaces the pending run, so the 1 s run never fires and
        // only the 5 s one does.
        scheduler.scheduleTask(task, seconds(5))
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        assertEquals(1, runs())
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(2, runs())
    }
}
