package co.brimevio.plus.messaging

import io.reactivex.Completable

/**
 * An upstream message that must be prepared through prepare before it is sent.
 */
abstract class SendableUpstreamMessage(messageType: Int): UpstreamMessage(messageType) {
    /**
     * Set once [prepare] has completed.
     */
    @Transient
    private var isPrepared = false

    /**
     * Stays false if onPrepare fails, and the flag is not written to JSON.
     */
    fun isPrepared() = isPrepared

    /**
     * Runs [onPrepare] and marks the message as prepared once it completes.
     */
    fun prepare(): Completable {
        // Nothing is cached here. Each subscription runs onPrepare again, and the flag is set only
        // on completion.
        return onPrepare()
                .doOnComplete { isPrepared = true }
    }

    /**
     * Subclasses do their setup work here. An error leaves the message unprepared.
     */
    abstract fun onPrepare(): Completable
}
