package co.brimevio.plus.internal

/**
 * Registry of the SDK's components, their public APIs and their debug commands. Components
 * register here in their initializers and look each other up by type (e.g. CoreComponent).
 */
object BrimevioInternals {

    private val componentsByName = linkedMapOf<String, Any>()
    private val componentsByType = linkedMapOf<Class<*>, Any>()
    private val apisByName = linkedMapOf<String, Any>()
    private val apisByType = linkedMapOf<Class<*>, Any>()
    private val debugCommandProviders = mutableListOf<DebugCommandProvider>()

    /** Registers [component] under [name] and [type]; a later registration replaces an earlier one. */
    @JvmStatic
    fun <T : Any> registerComponent(name: String, type: Class<T>, component: T) = synchronized(this) {
        componentsByName[name] = component
        componentsByType[type] = component
    }

    /** The component registered for [type] (or for a subtype of it), or null. */
    @JvmStatic
    fun <T> getComponent(type: Class<T>): T? = synchronized(this) {
        val found = componentsByType[type] ?: componentsByType.values.firstOrNull { type.isInstance(it) }
        @Suppress("UNCHECKED_CAST")
        found as T?
    }

    @JvmStatic
    fun getComponent(name: String): Any? = synchronized(this) { componentsByName[name] }

    /** Names of the registered components, in registration order. */
    @JvmStatic
    fun getComponentNames(): List<String> = synchronized(this) { componentsByName.keys.toList() }

    /** Registers the public API object of a component, which apps get with Brimevio.getBrimevioService. */
    @JvmStatic
    fun <T : Any> registerApi(name: String, type: Class<T>, api: T) = synchronized(this) {
        apisByName[name] = api
        apisByType[type] = api
    }

    @JvmStatic
    fun <T> getApi(type: Class<T>): T? = synchronized(this) {
        val found = apisByType[type] ?: apisByType.values.firstOrNull { type.isInstance(it) }
        @Suppress("UNCHECKED_CAST")
        found as T?
    }

    @JvmStatic
    fun getApi(name: String): Any? = synchronized(this) { apisByName[name] }

    @JvmStatic
    fun registerDebugCommands(provider: DebugCommandProvider) = synchronized(this) {
        if (provider !in debugCommandProviders) debugCommandProviders.add(provider)
    }

    @JvmStatic
    fun getDebugCommandProviders(): List<DebugCommandProvider> = synchronized(this) { debugCommandProviders.toList() }

    /** Forgets every registration (used when the SDK is started again, e.g. in tests). */
    @JvmStatic
    fun clear() = synchronized(this) {
        componentsByName.clear()
        componentsByType.clear()
        apisByName.clear()
        apisByType.clear()
        debugCommandProviders.clear()
    }
}
