package co.brimevio.plus

import co.brimevio.plus.internal.BrimevioException

/**
 * Thrown when the app's manifest lacks something a component needs, or holds an invalid value.
 */
class BrimevioManifestException(message: String, cause: Throwable? = null) : BrimevioException(message, cause)
