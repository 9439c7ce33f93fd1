/*
 * Checks that the HMS token store obtains a token after start and hands it out through the public
 * API. When revalidated, the store keeps that token while the instance still has it, and takes a
 * new one once the token is deleted. Without HMS Core the registration state is UNAVAILABLE, no
 * send courier is set, and a token request logs its failure.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.Brimevio
import co.brimevio.plus.assertFailureIsLogged
import co.brimevio.plus.awaitUntil
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messaging.RegistrationState
import com.huawei.hms.aaid.HmsInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HmsTokenTest {
    @Test
    fun tokenIsFetchedKeptAndRevalidated() {
        val (core, hms) = startWithHms()
        val store = hms.tokenStore.get()
        // The store reaches NEW_REGISTRATION asynchronously after start, so the test waits for it
        // before asking for the token.
        awaitUntil { store.registrationState == RegistrationState.NEW_REGISTRATION }

        val received = mutableListOf<String>()
        // getToken answers through a callback, whose values are collected and then awaited.
        BrimevioInternals.getApi(BrimevioHMS::class.java)!!.getToken(object : Brimevio.DataCallback {
            override fun onComplete(data: String) { received += data }
        })
        awaitUntil { received.isNotEmpty() }
        val token = received.single()
        assertEquals(token, BrimevioInternals.getApi(BrimevioHMS::class.java)!!.token)
        assertTrue(store.getInstanceId().isNotBlank())
        assertEquals(store.getInstanceId(), HmsInstanceId.getInstance(core.context()).id)

        assertEquals(RegistrationState.NEW_REGISTRATION, store.revalidateRegistrationState().blockingGet())
        assertEquals(token, store.token)

        // Deleting the token at the instance makes revalidation fetch another one. The store then
        // keeps that token and also returns it as its cached token.
        HmsInstanceId.getInstance(core.context()).deleteToken("10203", "HCM")
        assertEquals(RegistrationState.NEW_REGISTRATION, store.revalidateRegistrationState().blockingGet())
        assertNotEquals(token, store.token)
        assertEquals(store.token, store.cachedToken().blockingGet())
    }

    @Test
    fun withoutHmsTheStateIsUnavailableAndAFailedTokenFetchIsLogged() {
        val (core, hms) = startWithHms(installed = false)
        assertEquals(RegistrationState.UNAVAILABLE, hms.tokenStore.get().revalidateRegistrationState().blockingGet())
        assertEquals(null, core.courierLounge().sendCourier)
        assertFailureIsLogged("HMS", "Could not obtain token") { BrimevioInternals.getApi(BrimevioHMS::class.java)!!.getToken(it) }
    }
}
