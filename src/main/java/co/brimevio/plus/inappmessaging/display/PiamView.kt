package co.brimevio.plus.inappmessaging.display

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage

/**
 * A view that shows a piam in a popup window; the in-app component injects its tracker, popup and
 * context.
 */
abstract class PiamView {
    /**
     * Reading any of these before the component injects them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var injectedDisplayTracker: DisplayTracker
    lateinit var injectedPopupWindow: PopupWindow
    lateinit var injectedContext: Context
    abstract val message: PiamMessage

    fun displayTracker() = injectedDisplayTracker
    fun popupWindow() = injectedPopupWindow
    fun context() = injectedContext

    abstract fun show(activity: Activity?)
    abstract fun isShowing(): Boolean
    abstract fun createView(): View
    abstract fun createWindowParams(): WindowParams
}

data class WindowParams(val type: PiamType, val width: Int, val height: Int, val gravity: Int)

/**
 * Closes the piam: dismisses its popup and reports the dismissal of the view's own piam.
 */
class CloseClickListener(private val popup: PopupWindow, private val view: PiamView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The popup is dismissed before the report. The report carries the view's own message id
        // and no extra value.
        popup.dismiss()
        view.displayTracker().postOffice.sendMessage(
                InAppActionMessage(view.message.messageId, InAppActionMessage.InAppResponseAction.DISMISSED, null))
    }
}
