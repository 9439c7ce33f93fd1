package co.brimevio.plus.analytics

import javax.inject.Inject

/**
 * Connects analytics to the parts of the SDK that act on its events.
 */
class AnalyticsConnector @Inject constructor()
