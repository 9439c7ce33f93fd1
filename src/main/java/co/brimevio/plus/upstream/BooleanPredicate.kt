/*
 * Returns each Boolean unchanged, so only true values pass a test.
 */
package co.brimevio.plus.upstream

import io.reactivex.functions.Predicate

object BooleanPredicate: Predicate<Boolean> {
    override fun test(value: Boolean): Boolean = value
}
