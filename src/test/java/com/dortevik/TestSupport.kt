package com.dortevik

import android.app.Activity
import android.os.Looper
import backend.BackendStub
import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.OomaApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shared by the tests: the backend stand-in (started once, its data reloaded for each test) and a
 * wait that keeps the main looper running while the app's background threads work.
 */
object TestSupport {
    fun backend(): BackendStub = BackendStub.shared().also { it.reset() }

    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    val app: OomaApplication get() = RuntimeEnvironment.getApplication() as OomaApplication

    /** Signs in through the app's own login, as the login screen does, and keeps the stations. */
    fun signIn(phone: String, password: String): IUser {
        val user = (app.login.login(phone, password, app) as ModelResponse.Success).value
        app.user = user
        app.baseStations = (user.getBaseStations() as ModelResponse.Success).value
        return user
    }

    /** Starts the activity that the app asked for last, with the intent it built. */
    fun startNext(): Activity {
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
