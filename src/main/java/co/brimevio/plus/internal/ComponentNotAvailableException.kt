package co.brimevio.plus.internal

/**
 * Thrown when a component is needed but was not registered in [BrimevioInternals], e.g. the
 * "core" component when a module initializes before the core.
 */
class ComponentNotAvailableException(val componentName: String) :
        BrimevioException("Brimevio component '$componentName' is not available")
