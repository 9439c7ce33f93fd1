package co.brimevio.plus.inappmessaging.actioncore

import android.content.Context

/**
 * What a piam does when the user acts on it.
 */
abstract class Action {
    /**
     * Read from JSON only through a "type" label registered in PiamMoshiEnhancer.
     */
    abstract fun execute(actionContext: ActionContext)
}

/**
 * Where an action runs: the context it starts its intents from.
 */
class ActionContext(val context: Context)
