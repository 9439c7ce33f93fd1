/*
 * Trims surrounding whitespace from a raw response before IpInfoClient.parse converts it into IP
 * info.
 */
package co.brimevio.plus.datalytics.publicip

import co.brimevio.plus.datalytics.publicip.IpInfoClient.IpInfo
import io.reactivex.functions.Function

class PublicIpMapper(private val fetcher: PublicIpFetcher) : Function<String, IpInfo> {
    override fun apply(response: String): IpInfo {
        return IpInfoClient.parse(response.trim())
    }
}
