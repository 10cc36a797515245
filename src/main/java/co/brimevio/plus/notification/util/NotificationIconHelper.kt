/*
 * Chooses notification icons for the device. resolveIconUrl inserts a screen-density suffix before
 * the extension of a remote icon URL. getIconResourceId looks up a bundled drawable by name and
 * falls back to a prefixed name. Both methods read only the context's resources and keep no state.
 */
package co.brimevio.plus.notification.util

import android.content.Context
import co.brimevio.plus.utils.log.Plog

object NotificationIconHelper {
    fun resolveIconUrl(context: Context, url: String): String {
        val density = context.resources.displayMetrics.densityDpi
        // Thresholds are ≤160 "-m", ≤240 "-h", ≤320 "-xh", 321–480 "-xxh", and no suffix above
        // 480. For example, densityDpi 440 turns ".../icon.png" into ".../icon-xxh.png".
        val densityLetter = if (density <= 160)
            "-m"
        else if (density <= 240)
            "-h"
        else if (density <= 320)
            "-xh"
        else if (density > 480)
            ""
        else
            "-xxh"
        // The split uses the last dot anywhere in the URL, so the URL must end in a file
        // extension. Without any dot, substring(-1) throws.
        val dot = url.lastIndexOf(".")
        val ext = url.substring(dot)
        val noExt = url.substring(0, dot)
        val final = noExt + densityLetter + ext
        Plog.trace("Notification", "Notification icon url for this device "
                , "Density" to context.resources.displayMetrics.densityDpi.toString()
                , "Icon url" to final
        )
        return final
    }

    fun getIconResourceId(context: Context, drawableName: String?): Int {
        if (drawableName == null || drawableName.isEmpty() || drawableName.isBlank())
            // Zero means no resource, which is the same value getIdentifier returns when a name is
            // not found.
            return 0
        val id = context.resources.getIdentifier(drawableName, "drawable", context.packageName)
        return if (id > 0) id
        else {
            //Try the prefixed name with dashes and spaces replaced by underscores
            val brimevioName = "brimevio_ic_" + drawableName.replace("[- ]".toRegex(), "_")
            // E.g. "my-icon" falls back to "brimevio_ic_my_icon"; still zero if absent.
            context.resources.getIdentifier(brimevioName, "drawable", context.packageName)
        }
    }
}
