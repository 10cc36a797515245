package co.brimevio.plus.internal

/**
 * Marker interface for the public API object of a component, registered with
 * [BrimevioInternals.registerApi] and looked up with Brimevio.getBrimevioService.
 */
interface BrimevioServiceApi
