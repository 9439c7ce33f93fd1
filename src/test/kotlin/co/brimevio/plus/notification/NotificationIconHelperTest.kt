/*
 * Checks how NotificationIconHelper derives a density-specific icon URL from the screen density
 * qualifier, and how it resolves an icon resource by name.
 */
package co.brimevio.plus.notification

import co.brimevio.plus.notification.icon.NotificationIconHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NotificationIconHelperTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "hdpi")
    fun densityIconUrlOnAHighDensityScreen() {
        // On hdpi the file name gains the suffix -h before its extension. A relative path yields
        // an empty string.
        assertEquals("https://cdn.example.org/icons/app-h.png",
                NotificationIconHelper.buildDensityIconUrl(context, "https://cdn.example.org/icons/app.png"))
        assertEquals("", NotificationIconHelper.buildDensityIconUrl(context, "icons/app.png"))
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    fun densityIconUrlAboveExtraExtraHigh() {
        // A density above xxhdpi still uses the -xxh suffix.
        assertEquals("https://cdn.example.org/app-xxh.png",
                NotificationIconHelper.buildDensityIconUrl(context, "https://cdn.example.org/app.png"))
    }

    @Test
    fun iconResourceIsZeroForABlankOrUnknownName() {
        // A blank name and a name matching no resource both give 0.
        assertEquals(0, NotificationIconHelper.findIconResource(context, " "))
        assertEquals(0, NotificationIconHelper.findIconResource(context, "bell-icon new"))
    }
}
