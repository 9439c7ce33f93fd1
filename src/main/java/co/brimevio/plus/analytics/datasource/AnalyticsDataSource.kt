package co.brimevio.plus.analytics.datasource

import javax.inject.Inject

/**
 * Where analytics data comes from.
 */
class AnalyticsDataSource @Inject constructor()
