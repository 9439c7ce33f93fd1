package co.brimevio.plus.utils

import android.util.Patterns

/**
 * True for an http or https URL.
 */
fun String.isValidWebUrl(): Boolean =
        (startsWith("http://", true) || startsWith("https://", true)) && Patterns.WEB_URL.matcher(this).matches()
