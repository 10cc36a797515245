package co.brimevio.plus.inappmessaging.window

import co.brimevio.plus.inappmessaging.messages.downstream.PiamType

/**
 * Sizing and placement for one in-app message window, grouped by message type; gravity is passed
 * as a single Int.
 */
internal data class PiamWindowConfiguration(
        val type: PiamType,
        val width: Int,
        val height: Int,
        val gravity: Int
)
