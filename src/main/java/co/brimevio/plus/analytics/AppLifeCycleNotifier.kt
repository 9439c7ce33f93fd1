package co.brimevio.plus.analytics

import javax.inject.Inject

/**
 * Tells the lifecycle listener of the app's lifecycle events.
 */
class AppLifeCycleNotifier @Inject constructor(
        val appLifeCycleListener: AppLifeCycleListener
)
