package co.brimevio.plus

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.task.BrimevioTask
import co.brimevio.plus.internal.task.ExistingTaskPolicy
import co.brimevio.plus.internal.task.OneTimeTaskOptions
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messages.downstream.UpdateConfigMessage
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.Millis
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.millis
import co.brimevio.plus.utils.rx.BehaviorRelay
import co.brimevio.plus.utils.rx.PublishRelay
import co.brimevio.plus.utils.rx.keepDoing
import co.brimevio.plus.utils.seconds
import io.reactivex.Completable
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.TimeUnit

/** The core rules the modules rest on. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun configUpdateSetsRemovesPersistsAndReportsKeys() {
        val config = BrimevioConfig(ctx)
        val changes = config.configChanges.test()
        config.updateConfig(UpdateConfigMessage(mapOf("a" to "5", "b" to "x", "c" to "1"), listOf("c")))
        assertEquals(5L, config.getLong("a", -1))
        assertEquals(7L, config.getLong("b", 7))
        assertFalse(config.contains("c"))
        assertEquals(5L, BrimevioConfig(ctx).getLong("a", -1))
        changes.assertValue(setOf("a", "b", "c"))
    }

    @Test
    fun storageDelegatesDefaultPersistDeleteAndParse() {
        val storage = BrimevioStorage(BrimevioMoshi(), ctx)
        val count = storage.storedInt("count", 3)
        val date = storage.storedObject("date", Date(0), Date::class.java)
        assertEquals(3, count.get())
        count.set(9)
        date.set(Date(1234))
        val again = BrimevioStorage(BrimevioMoshi(), ctx)
        assertEquals(9, again.storedInt("count", 3).get())
        assertEquals(Date(1234), again.storedObject("date", Date(0), Date::class.java).get())
        count.delete()
        assertEquals(3, count.get())
        storage.sharedPreferences.edit().putString("date", "{not json").commit()
        assertEquals(Date(0), date.get())
    }

    @Test
    fun relaysReplayOrNotAndKeepDoingSurvivesAThrow() {
        val behavior = BehaviorRelay.create<Int>()
        val publish = PublishRelay.create<Int>()
        behavior.accept(1); behavior.accept(2)
        publish.accept(1)
        behavior.test().assertValue(2)
        val late = publish.test()
        publish.accept(2)
        late.assertValue(2)
        val seen = mutableListOf<Int>()
        publish.keepDoing { seen.add(it); if (it == 3) throw IllegalStateException("boom") }
        publish.accept(3); publish.accept(4)
        assertEquals(listOf(3, 4), seen)
    }

    class Holder(@Millis val ms: Time)

    @Test
    fun timeArithmeticAndJson() {
        assertEquals(millis(1500), seconds(2) - millis(500))
        assertTrue(seconds(1) > millis(999))
        assertEquals(seconds(60), millis(60000))
        val moshi = BrimevioMoshi()
        val plain = moshi.adapter<Time>(Time::class.java)
        assertEquals("90", plain.toJson(seconds(90)))
        assertEquals(1500L, plain.fromJson("1.5")!!.toMillis())
        val ms = moshi.moshi.adapter<Time>(Time::class.java, Millis::class.java)
        assertEquals("2500", ms.toJson(millis(2500)))
        assertEquals(seconds(3), ms.fromJson("3000"))
    }

    class CountTask : BrimevioTask() {
        override fun perform(): Completable = Completable.fromAction {
            runs++
            if (runs <= failures) throw IllegalStateException("fail $runs")
        }
        companion object { var runs = 0; var failures = 0 }
    }

    open class Options(private val policy: ExistingTaskPolicy = ExistingTaskPolicy.REPLACE) : OneTimeTaskOptions() {
        override fun task() = CountTask::class.java
        override fun existingTaskPolicy() = policy
        override fun maxAttemptsCount() = 3
        override fun retryDelayMillis() = 1000L
    }

    @Test
    fun taskSchedulerDelaysCancelsReplacesKeepsAndRetries() {
        val clock = TestScheduler()
        val scheduler = TaskScheduler(ctx, clock)
        CountTask.runs = 0; CountTask.failures = 0
        scheduler.scheduleTask(Options(), seconds(8))
        clock.advanceTimeBy(7999, TimeUnit.MILLISECONDS)
        assertEquals(0, CountTask.runs)
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        assertEquals(1, CountTask.runs)
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        assertEquals(1, CountTask.runs)

        scheduler.scheduleTask(Options(), seconds(1))
        scheduler.cancelTask(Options())
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        assertEquals(1, CountTask.runs)

        scheduler.scheduleTask(Options(), seconds(1))
        scheduler.scheduleTask(Options(), seconds(5))
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        assertEquals(1, CountTask.runs)
        scheduler.scheduleTask(Options(ExistingTaskPolicy.KEEP), seconds(30))
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(2, CountTask.runs)

        CountTask.runs = 0; CountTask.failures = 5
        scheduler.scheduleTask(Options())
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS)
        assertEquals(1, CountTask.runs)
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        assertEquals(3, CountTask.runs)
        assertFalse(scheduler.isScheduled(Options()))
    }
}
