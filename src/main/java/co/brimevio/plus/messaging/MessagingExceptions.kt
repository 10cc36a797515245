package co.brimevio.plus.messaging

import co.brimevio.plus.internal.BrimevioException

class MessageHandlingException(message: String, cause: Throwable? = null) : BrimevioException(message, cause)

/** No courier is registered that could carry out the request. */
class NoAvailableCourierException : BrimevioException("No available courier")

/** A downstream parcel could not be read. */
class ParcelParseException(message: String, cause: Throwable? = null) : BrimevioException(message, cause)

class ParcelSendException(message: String, cause: Throwable? = null) : BrimevioException(message, cause)
