package co.brimevio.plus.internal

/**
 * Marker interface for Brimevio components
 */
interface BrimevioComponent {
}
