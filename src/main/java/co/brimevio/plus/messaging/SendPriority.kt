package co.brimevio.plus.messaging

import com.squareup.moshi.Json

/**
 * Priority with which an upstream message is sent.
 */
enum class SendPriority {
    /**
     * The lowercase JSON names are the serialized form. Changing them would stop values written
     * under the old names from parsing.
     */
    @Json(name = "whenever")
    WHENEVER,
    @Json(name = "buffer")
    BUFFER,
    @Json(name = "late")
    LATE,
    @Json(name = "soon")
    SOON,
    @Json(name = "immediate")
    IMMEDIATE
    ;
}
