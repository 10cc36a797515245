package co.brimevio.plus.datalytics.collect

import io.reactivex.functions.Function

/**
 * Convert regexp patterns defined as strings to [Regex] object
 */
class PackagePatternMapper : Function<List<String>, List<Any>> {
    companion object {
        val instance = PackagePatternMapper()
    }

    override fun apply(packageList: List<String>): List<Any> {
        // Only entries starting with ^ become Regex. Others stay strings matched by exact
        // equality, and an invalid pattern throws.
        return packageList.map { if (it.startsWith("^")) Regex(it) else it }
    }
}
