package co.brimevio.plus.analytics.goal

import co.brimevio.plus.utils.ApplicationInfoHelper
import javax.inject.Inject

/**
 * Keeps the analytics goals of the app.
 */
class AnalyticsRegistry @Inject constructor(
        val applicationInfoHelper: ApplicationInfoHelper
)
