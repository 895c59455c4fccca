package com.dortevik

import android.content.Context
import backend.BackendStub
import com.dortevik.csl.CSL
import com.dortevik.csl.WebApi
import com.dortevik.smartcore.Core
import com.dortevik.smartcore.models.ModelResponse
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * Telo activation (libSmartCore), the CSL logging engine (libnative-lib) and CSL's WebApi,
 * through their public calls.
 */
@RunWith(RobolectricTestRunner::class)
class NativeStandInsTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** The first activation code in the backend stand-in's data, with its device info. */
    private fun goodActivation(): Pair<String, JSONObject> {
        val text = BackendStub::class.java.getResourceAsStream("data.json")!!.use { it.reader().readText() }
        val codes = JSONObject(text).getJSONObject("activation_codes")
        val code = codes.keys().next()
        return code to codes.getJSONObject(code)
    }

    @Test
    fun activationWithAGoodCodeGivesTheTacAndABadCodeFails() {
        TestSupport.backend()
        val (code, device) = goodActivation()
        val activation = Core.getCore(context).getTeloActivation()

        val result = activation.activateTelo(code)
        assertTrue("$result", result is ModelResponse.Success)
        val tac = (result as ModelResponse.Success).value.getTAC()
        assertTrue("$tac", tac is ModelResponse.Success)
        assertEquals(device.getString("tac"), (tac as ModelResponse.Success).value.value)

        val bad = activation.activateTelo("not-an-activation-code")
        assertTrue("$bad", bad is ModelResponse.Failure)
        assertEquals(404, (bad as ModelResponse.Failure).error.code)
    }

    @Test
    fun cslRecordsEachLogCallWithItsArguments() {
        val csl = CSL.sharedInstance()
        csl.init(context, "api", "user")
        csl.setVerboseOutput(true)
        csl.logUIScreen("Main")
        csl.logUITap("Main", "Say \"hi\"\n")
        csl.logSystemEnvironment(80, true, "home", 1, 4)
        csl.logSystemAppBundleSize(1L shl 33)
        csl.setVerboseOutput(false)

        val logs = JSONObject(csl.extractAllLogs())
        assertEquals(context.packageName, logs.getJSONObject("app").getString("id"))
        val events = logs.getJSONArray("events")
        val byKind = (0 until events.length()).map { events.getJSONObject(it) }.associateBy { it.getString("kind") }
        assertEquals("Main", byKind.getValue("UIScreen").getJSONObject("args").getString("screenName"))
        assertEquals("Say \"hi\"\n", byKind.getValue("UITap").getJSONObject("args").getString("buttonText"))
        val environment = byKind.getValue("SystemEnvironment").getJSONObject("args")
        assertEquals(80, environment.getInt("batteryLevel"))
        assertTrue(environment.getBoolean("isCharging"))
        assertEquals("home", environment.getString("wirelessNetworkName"))
        assertEquals(1L shl 33, byKind.getValue("SystemAppBundleSize").getJSONObject("args").getLong("size"))
        assertTrue(byKind.getValue("UIScreen").getLong("time") > 0)
    }

    @Test
    fun webApiReturnsBodiesErrorsAndSendsTheKeys() {
        CSL.sharedInstance().init(context, "api-key-1", "user-key-1")
        val headers = mutableMapOf<String, String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ok") { exchange ->
            headers["x-api-key"] = exchange.requestHeaders.getFirst("x-api-key")
            headers["x-user-key"] = exchange.requestHeaders.getFirst("x-user-key")
            val body = exchange.requestBody.readBytes()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/missing") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            assertEquals("{\"a\":1}", WebApi.doRequest("$base/ok", "POST", "application/json", "{\"a\":1}"))
            assertEquals("api-key-1", headers["x-api-key"])
            assertEquals("user-key-1", headers["x-user-key"])

            val missing = JSONObject(WebApi.doRequest("$base/missing", "GET", "", ""))
            assertEquals(404, missing.getInt("errorCode"))
            assertTrue(missing.has("errorMessage"))
        } finally {
            server.stop(0)
        }

        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val unreachable = JSONObject(WebApi.doRequest("http://127.0.0.1:$closedPort/", "GET", "", ""))
        assertEquals(-1, unreachable.getInt("errorCode"))
    }
}
