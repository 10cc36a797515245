package co.brimevio.plus

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.handlers.CoreHandlers
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable

/**
 * Starts the SDK with the app's process. Android creates this provider (declared in the manifest
 * with authority "${applicationId}.brimevioinitializer") before Application.onCreate; it builds
 * the core component, registers it as "core", runs preInitialize of every bundled component
 * initializer and, after all of them, their postInitialize on the SDK thread.
 *
 * It serves no data: every ContentProvider query method returns nothing.
 */
class BrimevioInitializer : ContentProvider() {

    override fun onCreate(): Boolean {
        // Without a context the provider reports failure and the SDK is not started.
        val context = context ?: return false
        initialize(context)
        return true
    }

    companion object {
        /**
         * Component initializers, in start order (analytics before in-app messaging, which needs
         * it). Modules that are not bundled are skipped.
         */
        @JvmField
        val COMPONENT_INITIALIZERS = listOf(
                "co.brimevio.plus.sentry.SentryInitializer",
                "co.brimevio.plus.fcm.FcmInitializer",
                "co.brimevio.plus.hms.HmsInitializer",
                "co.brimevio.plus.notification.NotificationInitializer",
                "co.brimevio.plus.analytics.AnalyticsInitializer",
                "co.brimevio.plus.inappmessaging.InAppMessagingInitializer",
                "co.brimevio.plus.datalytics.DatalyticsInitializer"
        )

        /**
         * This flag is also read outside the lock, so it is volatile.
         */
        @Volatile
        private var initialized = false

        /**
         * Builds and registers the core and starts the components; later calls for the same
         * application do nothing.
         * Returns the core component.
         */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): CoreComponent {
            // The application context is used as the key, so calls made with an activity context
            // and with the provider's context count as the same application.
            val appContext = context.applicationContext ?: context
            // The existing core is returned only if it was initialized for this same context.
            // Otherwise a new core replaces the registered one.
            BrimevioInternals.getComponent(CoreComponent::class.java)
                    ?.takeIf { initialized && it.context() === appContext }?.let { return it }
            Plog.info("Initialization", "Starting Brimevio core", "Package" to appContext.packageName)

            val core = CoreComponentImpl(appContext)
            BrimevioInternals.registerComponent("core", CoreComponent::class.java, core)
            // Built now so that the lifecycle callbacks are registered before the first activity.
            core.brimevioLifecycle()
            CoreHandlers.register(core.handlerContext())
            // This is set before the components start. A component that calls initialize from
            // preInitialize re-enters the lock, because monitors are reentrant, and gets this core
            // back.
            initialized = true
            Plog.info("Initialization", "Brimevio core registered")

            val initializers = loadInitializers()
            // preInitialize runs on the calling thread, in list order. A component that throws is
            // logged and left out of postInitialize.
            val started = initializers.filter { (name, initializer) ->
                try {
                    initializer.preInitialize(appContext)
                    Plog.debug("Initialization", "Component pre-initialized", "Component" to name)
                    true
                } catch (e: Exception) {
                    Plog.error("Initialization", "Component could not be initialized", e, "Component" to name)
                    false
                }
            }

            // concat runs each postInitialize after the previous one completes. defer creates each
            // Completable on the SDK thread. Errors are logged and dropped, so later components
            // and the completion block still run.
            Completable.concat(started.map { (name, initializer) ->
                Completable.defer { initializer.postInitialize(appContext) }
                        .doOnError { Plog.error("Initialization", "Component post-initialization failed", it, "Component" to name) }
                        .onErrorComplete()
            })
                    .subscribeOn(cpuThread())
                    .subscribe {
                        // This runs once every postInitialize has finished, which is after
                        // initialize returned.
                        Plog.info("Initialization", "Brimevio initialization complete",
                                "Components" to BrimevioInternals.getComponentNames())
                        // A device registered in an earlier process counts as registered. Without a
                        // courier the registration fails with NoAvailableCourierException (logged).
                        if (core.registrationManager().isRegistered) core.brimevioLifecycle().registrationComplete()
                        else core.registrationManager().register("init").justDo("Registration")
                    }
            return core
        }

        /**
         * A class that is absent means the module is not bundled, and it is skipped silently. An
         * initializer that cannot be built through its no-arg constructor, or is not a
         * BrimevioComponentInitializer, is logged and skipped.
         */
        private fun loadInitializers(): List<Pair<String, BrimevioComponentInitializer>> =
                COMPONENT_INITIALIZERS.mapNotNull { className ->
                    val type = try {
                        Class.forName(className)
                    } catch (e: ClassNotFoundException) {
                        return@mapNotNull null
                    }
                    try {
                        className to (type.getDeclaredConstructor().newInstance() as BrimevioComponentInitializer)
                    } catch (e: Exception) {
                        Plog.error("Initialization", "Component initializer could not be created", e, "Component" to className)
                        null
                    }
                }
    }

    /**
     * This provider serves no data.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
