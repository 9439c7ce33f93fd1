/*
 * Runs an HTTP server on a free loopback port and checks PublicIpFetcher against it. An address
 * body wrapped in whitespace parses to that address. A 404 answer, or a body that is not an
 * address, completes with no value and no error.
 */
package co.brimevio.plus.datalytics

import co.brimevio.plus.datalytics.publicip.IpInfoClient
import co.brimevio.plus.datalytics.publicip.PublicIpFetcher
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PublicIpFetcherTest {
    /**
     * Port 0 lets the system pick a free port; each path answers with a fixed status and body.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        mapOf("/ip" to (200 to " 203.0.113.7\n"), "/missing" to (404 to "203.0.113.7"), "/text" to (200 to "hello"))
                .forEach { (path, answer) ->
                    createContext(path) { exchange ->
                        val body = answer.second.toByteArray()
                        exchange.sendResponseHeaders(answer.first, body.size.toLong())
                        exchange.responseBody.use { it.write(body) }
                    }
                }
        start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Collects everything the fetch emits; an error would throw from blockingGet, so an empty list
     * means it completed without a value.
     */
    private fun fetch(path: String) =
            PublicIpFetcher(IpInfoClient()).apply("http://127.0.0.1:${server.address.port}$path").toList().blockingGet()

    @Test
    fun fetchesAndParsesTheAddress() {
        assertEquals(listOf(IpInfoClient.IpInfo("203.0.113.7")), fetch("/ip"))
    }

    @Test
    fun aFailedLookupCompletesEmpty() {
        assertEquals(emptyList<IpInfoClient.IpInfo>(), fetch("/missing"))
        assertEquals(emptyList<IpInfoClient.IpInfo>(), fetch("/text"))
    }
}
