package co.brimevio.plus

import com.squareup.moshi.JsonAdapter

/**
 * Turns the flat string data of a push message (all values are strings) into the JSON object of
 * a downstream parcel.
 */
object ApiPatch {

    /**
     * A message type key is digits with an optional leading "t". "14" and "t14" match; "t" and
     * "14a" do not.
     */
    private val MESSAGE_TYPE_KEY = Regex("^t?\\d+$")

    /**
     * Values that hold a JSON object or array as text are parsed into maps/lists; other values
     * stay strings (as do values that fail to parse).
     */
    @JvmStatic
    fun parseDownstreamParcelObjectStrings(data: Map<String, String>, anyAdapter: JsonAdapter<Any>): MutableMap<String, Any?> {
        val result = linkedMapOf<String, Any?>()
        for ((key, value) in data) {
            // Only values that start with "{" or "[" after trimming are parsed. "  {\"a\":1}"
            // becomes a map, while "12" stays the string "12".
            val trimmed = value.trim()
            result[key] = if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                try {
                    anyAdapter.fromJson(trimmed) ?: value
                } catch (e: Exception) {
                    // A parse failure keeps the original, untrimmed text.
                    value
                }
            } else {
                value
            }
        }
        return result
    }

    /**
     * Older servers put messages at the root of the parcel, keyed by message type ("14" or "t14").
     * Those entries are moved into the "messages" object (a single message becomes a one-item
     * list), merged with messages already there.
     */
    @JvmStatic
    fun extractLegacyStyleMessageFromRoot(parcel: MutableMap<String, Any?>, anyAdapter: JsonAdapter<Any>): Map<String, Any?> {
        // Keys are collected into a list first, because the loop removes them from the parcel.
        val legacyKeys = parcel.keys.filter { MESSAGE_TYPE_KEY.matches(it) }
        if (legacyKeys.isEmpty()) return parcel
        @Suppress("UNCHECKED_CAST")
        val messages = ((parcel["messages"] as? Map<String, Any?>)?.toMutableMap()) ?: linkedMapOf()
        for (key in legacyKeys) {
            // "t14" and "14" both land under type "14", so their items are joined.
            val type = key.removePrefix("t")
            val value = parcel.remove(key)
            val items = when (value) {
                is List<*> -> value
                is String -> listOf(try { anyAdapter.fromJson(value) ?: value } catch (e: Exception) { value })
                else -> listOf(value)
            }
            val existing = messages[type] as? List<*> ?: emptyList<Any?>()
            // If type "14" already holds [a] and a root entry holds b, the result is [a, b].
            messages[type] = existing + items
        }
        parcel["messages"] = messages
        return parcel
    }

    /** Sets "message_id" to [messageId] unless the parcel already has one. */
    @JvmStatic
    fun injectMessageIdInParcel(parcel: Map<String, Any?>, messageId: String): Any {
        val result = parcel.toMutableMap()
        // A "message_id" key whose value is null is also replaced.
        if (result["message_id"] == null) result["message_id"] = messageId
        return result
    }
}
