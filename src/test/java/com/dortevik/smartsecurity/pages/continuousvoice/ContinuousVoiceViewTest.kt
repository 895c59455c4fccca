package com.dortevik.smartsecurity.pages.continuousvoice

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import backend.BackendStub
import com.dortevik.TestSupport
import com.dortevik.TestSupport.waitFor
import com.dortevik.smartsecurity.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import widgets.LabelWithSwitchView

@RunWith(RobolectricTestRunner::class)
class ContinuousVoiceViewTest {

    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestSupport.backend()
        TestSupport.signIn("4155550101", "telo1234")
    }

    private fun open(): ContinuousVoiceView {
        val a = Robolectric.buildActivity(ContinuousVoiceView::class.java,
            Intent(TestSupport.app, ContinuousVoiceView::class.java).putExtra("MainView.PARAM_DEVICE_ID", "myx-100101")).setup().get()
        a.idle()
        return a
    }

    private fun ContinuousVoiceView.idle() = waitFor { findViewById<View>(R.id.progress_bar).visibility == View.GONE }
    private fun ContinuousVoiceView.switch(): CompoundButton = findViewById<LabelWithSwitchView>(R.id.continuous_voice_switch).switch

    @Test
    fun showsTheStoredStateAndSavesAToggle() {
        val a = open()
        assertTrue(a.switch().isChecked)
        a.switch().performClick()
        a.idle()
        assertFalse(open().switch().isChecked)
    }

    @Test
    fun failedSaveTurnsTheSwitchBackAndShowsTheError() {
        val a = open()
        backend.failNext("/v1/telo/lteservice/voice", 500)
        a.switch().performClick()
        assertFalse(a.switch().isChecked)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(a.switch().isChecked)
        assertEquals("Internal Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
