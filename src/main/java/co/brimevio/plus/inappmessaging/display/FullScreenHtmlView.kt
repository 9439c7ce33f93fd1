/*
 * Shows an in-app message whose body is HTML in a full-screen popup window over the given
 * activity. Construction pulls dependencies from the in-app messaging component. show records the
 * display through the tracker. Then, on the UI thread, it inflates the layout, loads the HTML into
 * its WebView, sizes and places the popup from createWindowParams, and wires any element tagged
 * piam_close to close it.
 */
package co.brimevio.plus.inappmessaging.display

import android.app.Activity
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import androidx.core.widget.PopupWindowCompat

import co.brimevio.plus.inappmessaging.R
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog

import java.nio.charset.Charset

/**
 * A class for showing fullscreen html message
 */
class FullScreenHtmlView(override val message: PiamMessage) : PiamView() {
    /**
     * This is set to true right after the popup is shown, so isShowing reports false until then.
     */
    private var showing = false

    init {
        // Injection runs in init, before show or createView can be called; if the component is not
        // registered, the constructor throws ComponentNotAvailableException instead of producing a
        // view.
        val component = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)
                ?: throw ComponentNotAvailableException("inappmessaging")
        component.inject(this)
    }

    override fun show(activity: Activity?) {
        if (activity == null) {
            Plog.warn("InAppMessaging", "Not showing Piam since activity is null")
            return
        }
        // The display is recorded on the calling thread before the uiThread block runs, so it is
        // counted before the popup exists; a null activity returns earlier and records nothing.
        displayTracker().markDisplayed(message)

        uiThread {
            val popup = popupWindow()
            PopupWindowCompat.setWindowLayoutType(popup,
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG)
            val rootView = createView()
            popup.contentView = rootView
            popup.width = createWindowParams().width
            popup.height = createWindowParams().height
            popup.isTouchable = true
            popup.showAtLocation(
                    activity.window.decorView.rootView,
                    createWindowParams().gravity, 0, 0)

            showing = true

            // The close listener is attached only when the inflated layout holds a view tagged
            // piam_close; if none is found, no close handler is set here.
            rootView.findViewWithTag<View>("piam_close")?.setOnClickListener(
                    CloseClickListener(popup, this@FullScreenHtmlView))
        }
    }

    override fun isShowing(): Boolean = showing

    override fun createView(): View = View.inflate(context(), R.layout.piam_fullscreen_html, null).also {
        val htmlText = message.html
        if (htmlText != null) {
            // The HTML is UTF-8 encoded and then base64 encoded and loaded with the base64
            // encoding, so the markup reaches loadData unaltered; when html is null the WebView is
            // left empty.
            val data = htmlText.toByteArray(Charset.forName("UTF-8"))
            val encoded = Base64.encodeToString(data, Base64.NO_WRAP)
            it.findViewById<WebView>(R.id.piam_container)
                    .loadData(encoded, "text/html; charset=utf-8", "base64")
        }
    }

    override fun createWindowParams(): WindowParams {
        return WindowParams(PiamType.FULL_SCREEN_HTML,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Gravity.CENTER)
    }
}
