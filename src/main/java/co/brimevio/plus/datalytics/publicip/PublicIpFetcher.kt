/*
 * Turns a URL into a stream of parsed IP info: the client's response is trimmed and parsed, and
 * any failure is logged.
 */
package co.brimevio.plus.datalytics.publicip

import co.brimevio.plus.datalytics.publicip.IpInfoClient.IpInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

class PublicIpFetcher(private val client: IpInfoClient) : Function<String, Observable<IpInfo>> {
    override fun apply(url: String): Observable<IpInfo> {
        return client.api.request(url)
            .map(PublicIpMapper(this))
            .toObservable()
            .doOnError(PublicIpErrorLogger(url))
            .onErrorResumeNext(Observable.empty())
    }
}
