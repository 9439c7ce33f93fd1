package co.brimevio.plus.datalytics.publicip

import io.reactivex.Single
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

/**
 * Looks up this device's public IP address: [api] GETs a lookup URL, whose body is the address.
 */
class IpInfoClient {
    val api = Api()

    class Api {
        /** The body of a GET of the URL; a status other than 2xx is an error. */
        fun request(url: String): Single<String> = Single.fromCallable {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Both timeouts are in milliseconds: at most 10 s to connect and 10 s for each
                // read.
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                val status = connection.responseCode
                if (status !in 200..299) throw IOException("Public IP lookup answered $status")
                // The body is returned as read, with no trimming.
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                // This also runs on the error path, so the connection is released after a non-2xx
                // status.
                connection.disconnect()
            }
        }
    }

    data class IpInfo(val ip: String)

    companion object {
        private val IPV4 = Regex("""(\d{1,3})\.(\d{1,3})\.(\d{1,3})\.(\d{1,3})""")
        private val IPV6 = Regex("""[0-9a-fA-F:]*:[0-9a-fA-F:.]*""")

        /** An IPv4 or IPv6 address; anything else throws. */
        fun parse(body: String): IpInfo {
            val v4 = IPV4.matchEntire(body)
            val valid = if (v4 != null) v4.groupValues.drop(1).all { it.toInt() <= 255 } else IPV6.matches(body)
            if (!valid) throw IllegalArgumentException("Not an IP address: $body")
            // Only a literal address reaches here, so this parses it without a lookup.
            return IpInfo(InetAddress.getByName(body).hostAddress ?: body)
        }
    }
}
