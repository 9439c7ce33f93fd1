/*
 * Defines an in-app message action that opens a URL by firing an intent. The url comes from the
 * url key, but the inherited data and action, when non-null, take precedence over url and
 * ACTION_VIEW.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.Intent

import co.brimevio.plus.inappmessaging.actioncore.ActionContext
import co.brimevio.plus.utils.log.Plog

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UrlAction(
        @Json(name = "url")
        val url: String
): IntentAction() {
    override fun execute(actionContext: ActionContext) {
        Plog.info(
                "InAppMessaging",
                "InAppMessaging Action",
                "Executing Url Action")
        executeIntent(
                actionContext,
                data ?: url,
                action ?: Intent.ACTION_VIEW)
    }

    companion object
}
