package co.brimevio.plus.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.ToJson
import java.util.concurrent.TimeUnit

/**
 * An amount of time (a duration, or a timestamp as time since the epoch) in a given unit.
 * Arithmetic and comparison work across units, at millisecond precision.
 */
class Time(val time: Long, val timeUnit: TimeUnit) : Comparable<Time> {

    /**
     * TimeUnit conversions truncate: seconds(90).toMinutes() is 1, and 1999 ms toSeconds() is 1.
     */
    fun toMillis(): Long = timeUnit.toMillis(time)
    fun toSeconds(): Long = timeUnit.toSeconds(time)
    fun toMinutes(): Long = timeUnit.toMinutes(time)
    fun toHours(): Long = timeUnit.toHours(time)
    fun toDays(): Long = timeUnit.toDays(time)

    /**
     * plus, minus and div always return milliseconds, whatever the operand units: seconds(1) +
     * seconds(1) prints "2000 milliseconds".
     */
    operator fun plus(other: Time): Time = millis(toMillis() + other.toMillis())
    operator fun minus(other: Time): Time = millis(toMillis() - other.toMillis())
    /**
     * times keeps the unit: minutes(2) * 3 is "6 minutes".
     */
    operator fun times(factor: Int): Time = Time(time * factor, timeUnit)
    operator fun times(factor: Long): Time = Time(time * factor, timeUnit)
    /**
     * Integer division of the milliseconds: seconds(1) / 3 is 333 ms.
     */
    operator fun div(divisor: Int): Time = millis(toMillis() / divisor)

    /**
     * Compares at millisecond precision across units, so seconds(60) equals minutes(1).
     */
    override fun compareTo(other: Time): Int = toMillis().compareTo(other.toMillis())

    /** Equal when both are the same number of milliseconds, whatever the units. */
    override fun equals(other: Any?): Boolean = other is Time && other.toMillis() == toMillis()

    /**
     * Hashes the milliseconds so Times equal across units hash alike, matching equals.
     */
    override fun hashCode(): Int = toMillis().hashCode()

    /**
     * Prints the stored amount and unit, so equal Times can print differently.
     */
    override fun toString(): String = "$time ${timeUnit.name.lowercase()}"
}

fun millis(millis: Long): Time = Time(millis, TimeUnit.MILLISECONDS)
fun seconds(seconds: Long): Time = Time(seconds, TimeUnit.SECONDS)
fun seconds(seconds: Int): Time = seconds(seconds.toLong())
fun minutes(minutes: Long): Time = Time(minutes, TimeUnit.MINUTES)
fun hours(hours: Long): Time = Time(hours, TimeUnit.HOURS)
fun days(days: Long): Time = Time(days, TimeUnit.DAYS)

object TimeUtils {
    /** The current wall-clock time as time since the epoch. */
    @JvmStatic
    fun now(): Time = millis(System.currentTimeMillis())

    // Same clock as now(), without creating a Time.
    @JvmStatic
    fun nowMillis(): Long = System.currentTimeMillis()
}

/**
 * Marks a [Time] whose JSON form is a number of milliseconds. An unqualified Time is written and
 * read as a number of seconds (see [TimeAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Millis

/**
 * Moshi adapter for [Time]: plain Time is a JSON number of seconds (fractions are kept to the
 * millisecond when reading, dropped when writing); `@Millis Time` is a JSON number of milliseconds.
 */
class TimeAdapter {
    /**
     * Rounded to the nearest millisecond: 2.5 reads as 2500 ms and 0.0006 as 1 ms.
     */
    @FromJson
    fun fromJson(seconds: Double): Time = millis(Math.round(seconds * 1000))

    /**
     * Whole seconds only: 1999 ms is written as 1.
     */
    @ToJson
    fun toJson(time: Time): Long = time.toSeconds()

    @FromJson
    @Millis
    fun fromJsonMillis(millis: Long): Time = millis(millis)

    @ToJson
    fun toJsonMillis(@Millis time: Time): Long = time.toMillis()
}
