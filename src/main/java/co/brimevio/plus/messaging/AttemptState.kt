/*
 * Mutable pair of an attempt count and a flag, changed in place.
 */
package co.brimevio.plus.messaging

internal class AttemptState(var count: Int, var flagged: Boolean)
