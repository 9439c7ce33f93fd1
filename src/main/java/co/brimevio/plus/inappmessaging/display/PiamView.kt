package co.brimevio.plus.inappmessaging.display

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage

/**
 * A view that shows a piam in a popup window; the in-app component injects its tracker, popup and
 * context.
 */
abstract class PiamView {
    lateinit var injectedDisplayTracker: DisplayTracker
    lateinit var injectedPopupWindow: PopupWindow
    lateinit var injectedContext: Context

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
 * Closes the piam: dismisses its popup and reports the dismissal of the piam the view last showed.
 */
class CloseClickListener(private val popup: PopupWindow, private val view: PiamView) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismiss()
        val tracker = view.displayTracker()
        tracker.lastDisplayed?.let {
            tracker.postOffice.sendMessage(InAppActionMessage(it.messageId, InAppActionMessage.InAppResponseAction.DISMISSED, null))
        }
    }
}
