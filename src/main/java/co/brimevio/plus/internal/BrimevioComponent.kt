package co.brimevio.plus.internal

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single

/**
 * A part of the SDK's object graph, registered with [BrimevioInternals] for other parts to find.
 */
interface BrimevioComponent

/**
 * An API the SDK hands to the app, registered with [BrimevioInternals].
 */
interface BrimevioServiceApi

/**
 * Starts one part of the SDK: every initializer's [preInitialize] runs, in the start's order,
 * before any [postInitialize].
 */
abstract class BrimevioComponentInitializer {
    /**
     * An initializer whose preInitialize throws is left out of postInitialize.
     */
    abstract fun preInitialize(context: Context)

    /**
     * Runs only after every preInitialize. The default has nothing left to do and completes at
     * once.
     */
    open fun postInitialize(context: Context): Completable = Completable.complete()
}

/**
 * Debug commands a part of the SDK offers: [getCommands] groups labels to command ids, and
 * [handleCommand] runs one, or answers false for an id it does not know.
 */
interface DebugCommandProvider {
    fun handleCommand(commandId: String, input: DebugInput): Boolean

    fun getCommands(): Map<String, Any>
}

/**
 * Asks the person running a debug command for a value; the caller of the command hands it in.
 */
interface DebugInput {
    fun prompt(title: String, message: String, default: String?): Single<String>
}
