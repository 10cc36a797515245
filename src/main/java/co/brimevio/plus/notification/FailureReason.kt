package co.brimevio.plus.notification

/** Why a notification message was not shown; sent upstream in lower case. */
enum class FailureReason {
    /**
     * Sent upstream as "parse_failed".
     */
    PARSE_FAILED
}
