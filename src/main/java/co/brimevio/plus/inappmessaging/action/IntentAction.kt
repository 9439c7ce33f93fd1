package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import android.net.Uri
import co.brimevio.plus.inappmessaging.actioncore.Action
import co.brimevio.plus.inappmessaging.actioncore.ActionContext

/**
 * Starts an activity for an intent with the given data, action and categories. A market package
 * name, or the first of the resolvers, names the package that should handle it.
 */
open class IntentAction(
        val data: String? = null,
        val action: String? = null,
        val categories: List<String>? = null,
        val marketPackageName: String? = null,
        val resolvers: List<String>? = null
) : Action() {
    override fun execute(actionContext: ActionContext) {
        executeIntent(actionContext, data, action)
    }

    fun executeIntent(actionContext: ActionContext, data: String?, action: String?) {
        // A null action gives an intent with no action.
        val intent = Intent(action)
        data?.let { intent.data = Uri.parse(it) }
        categories?.forEach { intent.addCategory(it) }
        (marketPackageName ?: resolvers?.firstOrNull())?.let { intent.setPackage(it) }
        // Required when the context is not an Activity; without it, startActivity throws there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        actionContext.context.startActivity(intent)
    }
}
