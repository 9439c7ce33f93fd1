package co.brimevio.plus.utils.rx

import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Subscribes for the side effects alone: errors are logged under the tag and go no further.
 */
fun Completable.justDo(tag: String): Disposable = subscribe({}, { Plog.error(tag, it) })

/**
 * Errors are logged under the tag instead of reaching RxJava's global error handler. The caller
 * keeps the Disposable to stop it.
 */
fun <T> Single<T>.justDo(tag: String, onSuccess: (T) -> Unit = {}): Disposable =
        subscribe({ onSuccess(it) }, { Plog.error(tag, it) })

/**
 * A throwing onNext ends the subscription and is logged like an upstream error.
 */
fun <T> Observable<T>.justDo(tag: String, onNext: (T) -> Unit = {}): Disposable =
        subscribe({ onNext(it) }, { Plog.error(tag, it) })

/**
 * Same as the Observable form, for a Flowable.
 */
fun <T> Flowable<T>.justDo(tag: String, onNext: (T) -> Unit = {}): Disposable =
        subscribe({ onNext(it) }, { Plog.error(tag, it) })

/**
 * Subscribes with the given callbacks; an error with no callback of its own is logged.
 */
fun <T> Single<T>.subscribeBy(
        onError: (Throwable) -> Unit = { Plog.error("Brimevio", it) },
        onSuccess: (T) -> Unit = {}
): Disposable = subscribe({ onSuccess(it) }, { onError(it) })
