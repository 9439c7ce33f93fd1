package co.brimevio.plus.inappmessaging.display

import co.brimevio.plus.inappmessaging.ActivityLifecycleListener
import co.brimevio.plus.inappmessaging.TriggeredPiam
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import javax.inject.Inject

/**
 * Shows a triggered piam on the resumed activity, in the view for its type.
 */
class PiamPresenter @Inject constructor(private val lifecycleListener: ActivityLifecycleListener) {
    fun showPiam(triggered: TriggeredPiam) {
        val view = when (triggered.piam.type) {
            // The when is an expression and must cover every PiamType, so adding a type will not
            // compile until a view is given for it here.
            PiamType.FULL_SCREEN_HTML -> FullScreenHtmlView(triggered.piam)
        }
        // Null when no activity is resumed, and show receives that null.
        view.show(lifecycleListener.resumedActivity)
    }
}
