package co.brimevio.plus.utils

import android.content.Context
import javax.inject.Inject

/** Reads the host application's package information. */
class ApplicationInfoHelper @Inject constructor(val context: Context)
