package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.trigger.TriggerManager
import co.brimevio.plus.internal.BrimevioServiceApi
import javax.inject.Inject

/**
 * Access point for the in-app messaging APIs.
 */
class BrimevioInAppMessaging @Inject constructor(private val triggerManager: TriggerManager) : BrimevioServiceApi {
    /** An event of the app's own, which shows the piams that wait for it. */
    fun triggerEvent(name: String) = triggerManager.eventSource.trigger(name)
}
