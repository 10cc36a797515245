/*
 * Three text directions, written to JSON under their @Json names.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.Json

enum class ViewDirection {
    @Json(name = "left") LEFT,
    @Json(name = "right") RIGHT,
    @Json(name = "center") CENTER
}
