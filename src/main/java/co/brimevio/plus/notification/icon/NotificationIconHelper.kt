package co.brimevio.plus.notification.icon

import android.content.Context
import android.util.DisplayMetrics
import co.brimevio.plus.utils.isValidWebUrl
import co.brimevio.plus.utils.log.Plog

object NotificationIconHelper {
    /**
     * Construct correct url for current device
     * according to the density value
     */
    fun buildDensityIconUrl(context: Context, iconUrl: String): String {
        // Anything that is not a valid web URL gives an empty string instead of a density variant.
        if (!iconUrl.isValidWebUrl()) {
            return ""
        }

        val densityRes = context.resources
        val displayMetrics = densityRes.displayMetrics
        var density = ""

        // Buckets are tested in ascending order, so the first upper bound the dpi fits wins.
        // Anything above xxhigh also gets "-xxh", so there is no larger suffix.
        when {
            displayMetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM -> {
                density = "-m"
            }
            displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH -> {
                density = "-h"
            }
            displayMetrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH -> {
                density = "-xh"
            }

            displayMetrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH -> {
                density = "-xxh"
            }
            displayMetrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH -> {
                density = "-xxh"
            }
        }

        /*
         * icons categorized by density where density is appended to the end
         * for example-h.png, app-m.png ect.
         */
        val pathEnd = iconUrl.indexOf('?').takeIf { it >= 0 } ?: iconUrl.length
        val dot = iconUrl.lastIndexOf('.', pathEnd - 1).takeIf { it > iconUrl.lastIndexOf('/', pathEnd - 1) } ?: pathEnd
        val extension = iconUrl.substring(dot)
        // The suffix goes before the file name's last dot, or at the end of the path when the file
        // name has none; a query stays after it. For example, ".../app.png" on a 240 dpi (high)
        // screen becomes ".../app-h.png".
        val baseUrl = iconUrl.substring(0, dot)
        val builtUrl = baseUrl + density + extension

        Plog.trace(
                "Notification",
                "Notification icon url for this device ",
                "Density" to displayMetrics.densityDpi.toString(),
                "Icon url" to builtUrl)
        return builtUrl
    }

    /**
     * Try to find resource id of the icon based on a name string, then
     * fallback to find resource id by replacing dashes and spaces with underscores
     * and prepending brimevio_ic_ to the name.
     */
    fun findIconResource(context: Context, resourceName: String?): Int {
        // Confirming that the resource name is not empty
        if (resourceName == null || resourceName.isEmpty() || resourceName.isBlank()) return 0

        // This point onwards resourceName is not null
        var resourceId = context.resources.getIdentifier(resourceName, "drawable", context.packageName)

        // If any icon found for this resource name in drawable return it
        // Else Try to find the icon by altering its name's format
        if (resourceId > 0) {
            return resourceId
        } else {
            // Remove all dashes and replace them with underscore, same for spaces
            val changedResourceName = "brimevio_ic_" + resourceName.replace("[- ]".toRegex(), "_")
            // If the name is not found as given, it is normalised and prefixed. For example,
            // "bell-icon new" becomes "brimevio_ic_bell_icon_new".
            resourceId = context.resources.getIdentifier(changedResourceName, "drawable", context.packageName)
        }

        // This is 0 when neither name matches, the same value returned for a null or blank name.
        return resourceId
    }
}
