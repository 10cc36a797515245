package co.brimevio.plus.internal

import io.reactivex.Single

/**
 * Interface to take input from user in debug screen
 */
interface DebugInput {

    /**
     * Prompts user to enter a number as input.
     *
     * @param title String to show in title
     * @param name Name of the input
     * @param default Default value to show in edit text
     * @return The inputted number in SingleSource
     */
    fun promptNumber(title: String, name: String, default: Long?): Single<Long>

    /**
     * Prompts user to enter a string as input
     *
     * @param title String to show in title
     * @param name Name of the input
     * @param default Default value to show in edit text
     * @return The inputted string in SingleSource
     */
    fun prompt(title: String, name: String, default: String): Single<String>

    /**
     * Prompts user to confirm a message
     *
     * @param title Title of the confirm dialog
     * @param message Message of the confirm dialog
     * @return True if user accepts or false otherwise in SingleSource
     */
    fun confirm(title: String, message: String): Single<Boolean>

    /**
     * Requests permissions to be granted by user
     *
     * @param permission Array of permissions to get granted
     */
    fun requestPermissions(vararg permission: String)
}
