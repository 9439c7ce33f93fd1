package co.brimevio.plus.analytics.tasks

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.analytics.session.SessionFlowManager

/**
 * Detects the end of a session; the analytics component injects what it needs.
 */
class SessionEndDetectorTask {
    /**
     * Both stay unset until injected; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sessionFlowManager: SessionFlowManager
    lateinit var brimevioLifecycle: BrimevioLifecycle
}
