package co.brimevio.plus.analytics.goal

import android.content.Context
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/**
 * Sends the analytics messages of reached goals.
 */
class AnalyticsMessageSender @Inject constructor(
        val context: Context,
        val brimevioMoshi: BrimevioMoshi,
        val analyticsRegistry: AnalyticsRegistry,
        val brimevioStorage: BrimevioStorage
)
