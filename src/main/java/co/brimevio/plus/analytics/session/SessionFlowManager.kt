package co.brimevio.plus.analytics.session

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.analytics.AppLifeCycleListener
import co.brimevio.plus.analytics.datasource.AnalyticsDataSource
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/**
 * Starts and ends the app's sessions.
 */
class SessionFlowManager @Inject constructor(
        val analyticsDataSource: AnalyticsDataSource,
        val postOffice: PostOffice,
        val brimevioConfig: BrimevioConfig,
        val brimevioLifecycle: BrimevioLifecycle,
        val taskScheduler: TaskScheduler,
        val appLifeCycleListener: AppLifeCycleListener,
        val sessionStore: SessionStore,
        val applicationInfoHelper: ApplicationInfoHelper,
        val brimevioStorage: BrimevioStorage
)
