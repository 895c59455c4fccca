package com.dortevik.smartcore

import android.content.Context
import backend.BackendStub
import com.dortevik.TestSupport
import com.dortevik.smartcore.models.ContinuousVoiceModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.OverallThrottlingCapsModel
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * smartcore's public calls, as the app joins them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private lateinit var backend: BackendStub
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val login: ILogin get() = Core.getCore(context).getLogin()

    @Before
    fun setUp() {
        backend = TestSupport.backend()
    }

    private fun <T> ModelResponse<T>?.ok(): T = when (this) {
        is ModelResponse.Success -> value
        is ModelResponse.Failure -> throw AssertionError("failed with $error")
        null -> throw AssertionError("no response")
    }

    private fun ModelResponse<*>?.errorCode(): Int = (this as? ModelResponse.Failure)?.error?.code
            ?: throw AssertionError("expected a failure, got $this")

    /** Logs in to the account with several stations and picks one of them by name. */
    private fun station(name: String): IBaseStation =
            login.login("6505550123", "family2024", context).ok().getBaseStations().ok().single { it.data.name == name }

    @Test
    fun loginAcceptsTheRightPasswordAndRejectsAWrongOne() {
        val user = login.login("(415) 555-0101", "telo1234", context).ok()
        assertEquals("4155550101", user.getSpn())
        assertEquals("CPK-10001", user.getCustomerPk())

        assertEquals(401, login.login("4155550101", "wrong", context).errorCode())
    }

    @Test
    fun lastLoginAndLastUserAreRestoredFromStorage() {
        assertTrue(login.getLastUser(context) is ModelResponse.Failure)
        login.login("6505550123", "family2024", context).ok()

        assertEquals("6505550123", login.getLastLogin(context))
        val user = login.getLastUser(context).ok()
        assertEquals("6505550123", user.getSpn())
        assertEquals(4, user.getBaseStations().ok().size)
    }

    @Test
    fun baseStationsAndProfileComeFromTheAccount() {
        val user = login.login("6505550123", "family2024", context).ok()

        val stations = user.getBaseStations().ok().map { it.data }
        assertEquals(listOf("Office", "Cabin", "Garage", "Lake House"), stations.map { it.name })
        assertEquals(listOf(true, true, true, false), stations.map { it.online })
        assertEquals("myx-200201", stations[0].id)

        val profile = user.getProfileInfo().ok().profile
        assertEquals("Morgan", profile.first_name)
        assertEquals("Lee", profile.last_name)
        assertEquals("morgan.lee@example.com", profile.email)
        assertEquals("6505550123", profile.spn)
    }

    @Test
    fun advancedDetailsAndSignalReportTheStationStatus() {
        val details = station("Office").getAdvancedDetails().ok().parameters
        assertEquals("lte", details.connection_type)
        assertEquals("active", details.lte_dongle)
        assertEquals("359072061234567", details.imei)
        assertEquals("621122", details.telo_build_number)

        val signal = station("Cabin").getSignal().ok().parameters
        assertEquals("ethernet", signal.connection_type)
        assertEquals(2, signal.signal_quality)
        assertEquals(-116.0f, signal.rsrp)

        assertEquals("none", station("Garage").getSignal().ok().parameters.connection_type)
        assertEquals(504, station("Lake House").getSignal().errorCode())
    }

    @Test
    fun aServiceModelChangedByPutIsReadBack() {
        val service = station("Cabin").getService<ContinuousVoiceModel>().ok()
        val voice = service.get { ContinuousVoiceModel(it) }.ok()
        assertTrue(voice.voiceEnabled)

        voice.voiceEnabled = false
        assertTrue(service.put(voice).ok()!!.value)
        assertFalse(service.get { ContinuousVoiceModel(it) }.ok().voiceEnabled)
    }

    @Test
    fun aThrottlingModelKeepsTheCapsThatParsed() {
        val caps = OverallThrottlingCapsModel("""{"downstream":{"speedBitsPerSecond":5000000},"upstream":{"unlimited":true}}""")
        assertEquals(5000000, caps.downstream.bitsPerSecond)
        assertTrue(caps.upstream.unlimited)
        assertEquals(emptyList<Int>(), caps.speedBitsPerSecondArray)
    }

    @Test
    fun anErrorAnswerFreesItsConnectionForTheNextCall() {
        // A server that answers every request with a 500 and keeps its connections open.
        val server = ServerSocket(0, 0, InetAddress.getLoopbackAddress())
        val connections = AtomicInteger()
        thread(isDaemon = true) {
            while (true) {
                val socket = server.accept()
                connections.incrementAndGet()
                thread(isDaemon = true) {
                    val input = socket.getInputStream().bufferedReader()
                    while (generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.count() > 0)
                        socket.getOutputStream().write("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 5\r\n\r\nerror".toByteArray())
                }
            }
        }
        val backendUrl = System.getProperty("smartcore.baseUrl")
        System.setProperty("smartcore.baseUrl", "http://127.0.0.1:${server.localPort}")
        try {
            val api = WebApiImpl(ICore.OOmaNode.values()[0])
            repeat(2) { assertEquals(500, JSONObject(api.doWedCall("/v1/any", "GET", "")).getJSONObject("status").getInt("code")) }
            assertEquals(1, connections.get())
        } finally {
            System.setProperty("smartcore.baseUrl", backendUrl)
            server.close()
        }
    }

    @Test
    fun registrationForRemoteNotificationsIsRecorded() {
        val user = login.login("4155550101", "telo1234", context).ok()

        assertTrue(user.registerForRemoteNotifications("push-token-1", "myx-100101", true, "app").ok()!!.value)
        assertEquals(listOf("push-token-1"), backend.registrations())
    }
}
