package co.brimevio.plus.fcm

/** Thrown when Firebase is used although it is not configured or could not be initialized. */
class FirebaseNotInitializedException(message: String = "Firebase has not been initialized") : Exception(message)
