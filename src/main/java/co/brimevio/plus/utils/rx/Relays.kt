package co.brimevio.plus.utils.rx

/**
 * The SDK's relays are RxRelay's: Observables that take values with accept and never terminate.
 */
typealias PublishRelay<T> = com.jakewharton.rxrelay2.PublishRelay<T>
/**
 * Unlike a PublishRelay, this replays its latest value to each new subscriber.
 */
typealias BehaviorRelay<T> = com.jakewharton.rxrelay2.BehaviorRelay<T>
