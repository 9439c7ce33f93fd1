package co.brimevio.plus.analytics

import javax.inject.Inject

/**
 * Hears the app move between foreground and background.
 */
class AppLifeCycleListener @Inject constructor()
