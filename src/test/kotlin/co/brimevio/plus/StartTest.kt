/*
 * Starts the SDK and checks its core component. The post office is a single instance and hands
 * each entry of a parcel to the mailbox whose parser id matches the entry's key. An entry that
 * fails to parse reaches the error callback as a ParcelParseException. A parcel with no message id
 * fails to parse. Stored values outlive the storage instance that wrote them.
 */
package co.brimevio.plus

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.DownstreamMessageParser
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.ParcelParseException
import co.brimevio.plus.utils.BrimevioStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private class Note(val text: String)

    /**
     * This parser is registered for key 7; an entry without a text string throws, and the error
     * callback then receives a ParcelParseException.
     */
    private class NoteParser : DownstreamMessageParser<Note>(7) {
        override fun parse(moshi: BrimevioMoshi, json: Any): Note =
                Note((json as Map<*, *>)["text"] as? String ?: throw IllegalArgumentException("no text"))
    }

    @Test
    fun startRegistersAUsableCoreComponent() {
        val core = startSdk()
        assertSame(core.postOffice(), core.postOffice())

        val received = mutableListOf<String>()
        val errors = mutableListOf<Throwable>()
        core.postOffice().mailBox(NoteParser(), { note: Note -> received += note.text }, { e: Throwable -> errors += e })
        val parcel = core.moshi().adapter(DownstreamParcel::class.java)
                .fromJson("""{"message_id": "p1", "7": [{"text": "hello"}, {"other": 1}], "8": {"text": "nobody"}}""")!!
        core.postOffice().onInboundParcelReceived(parcel)

        assertEquals(listOf("hello"), received)
        assertEquals(1, errors.size)
        assertTrue(errors[0] is ParcelParseException)
    }

    @Test
    fun aParcelWithoutIdDoesNotParse() {
        val core = startSdk()
        val error = runCatching { core.moshi().adapter(DownstreamParcel::class.java).fromJson("""{"7": {}}""") }
        assertTrue(error.exceptionOrNull() is ParcelParseException)
    }

    @Test
    fun storageKeepsValuesAcrossInstances() {
        val core = startSdk()
        // The value is written through the user credentials and read back under the key user_email
        // by a separate storage instance.
        core.userCredentials().email = "a@example.org"

        val other = BrimevioStorage(core.context(), core.moshi())
        val email by other.storedString("user_email", "")
        assertEquals("a@example.org", email)
        var state by other.storedObject("state", Thread.State.NEW, Thread.State::class.java)
        assertEquals(Thread.State.NEW, state)
        // Assigning through the delegate stores the value, so a third instance reads BLOCKED
        // instead of the default NEW.
        state = Thread.State.BLOCKED
        val again by BrimevioStorage(core.context(), core.moshi()).storedObject("state", Thread.State.NEW, Thread.State::class.java)
        assertEquals(Thread.State.BLOCKED, again)
    }
}
