package co.brimevio.plus.internal

import android.content.Context

import co.brimevio.plus.BrimevioManifestException

import io.reactivex.Completable

/**
 * Startup is split in two: manifest and availability checks first, then the asynchronous rest as a
 * Completable.
 */
abstract class BrimevioComponentInitializer {

    /**
     * Runs the first initialization step of the component.
     * @param context The context this component is initialized with.
     */
    @Throws(BrimevioManifestException::class, ComponentNotAvailableException::class)
    abstract fun preInitialize(context: Context)

    /**
     * Runs the remaining initialization steps of the component.
     * @param context The context this component is initialized with.
     * @return A Completable
     */
    @Throws(ComponentNotAvailableException::class)
    abstract fun postInitialize(context: Context): Completable
}
