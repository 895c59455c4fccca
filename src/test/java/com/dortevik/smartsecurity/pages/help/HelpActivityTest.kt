/*
 * Checks the help screen's four entries and the in-app guides. Clicking an entry is followed by
 * popping the intent it started from the application shadow. Those intents are then checked
 * directly or used to build the next activity, going from help to the guides menu to a guide web
 * view. checkGuide inspects the loaded asset page, fires the page-finished and URL-loading
 * callbacks by hand, and expects the guide to close with RESULT_FIRST_USER.
 */
package com.dortevik.smartsecurity.pages.help

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.dortevik.TestSupport
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.pages.howtosetup.HowToSetUpMenuView
import com.dortevik.smartsecurity.pages.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {
    private val app = TestSupport.app

    /**
     * nextStartedActivity pops the intent, so successive calls each see the intent their own click
     * produced.
     */
    private fun clickAndNext(screen: Activity, id: Int): Intent {
        screen.findViewById<View>(id).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /** Opens the guide the intent asks for and checks its page, title and "Done" link, which closes it. */
    private fun checkGuide(intent: Intent, page: String, title: Int) {
        val guide = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = guide.findViewById<WebView>(R.id.web_view)
        val web = shadowOf(webView)
        assertEquals("file:///android_asset/office-admin-guides/$page", web.lastLoadedUrl)
        assertEquals(app.getString(title), guide.title)
        // Robolectric's WebView renders nothing, so the page-finished callback is invoked
        // manually; the client responds by evaluating a script naming the "donebuttonlink" element
        // and the "Done" label.
        web.webViewClient.onPageFinished(webView, web.lastLoadedUrl)
        assertTrue(web.lastEvaluatedJavascript.contains("\"donebuttonlink\"") && web.lastEvaluatedJavascript.contains("\"Done\""))
        // The page holds the element the script relabels, and a link.
        val html = app.assets.open("office-admin-guides/$page").reader().readText()
        assertTrue(html.contains("id=\"donebuttonlink\"") && html.contains("href="))

        // Navigating to done.html must be intercepted by the client, which finishes the guide
        // instead of loading the page.
        web.webViewClient.shouldOverrideUrlLoading(webView, "file:///android_asset/office-admin-guides/done.html")
        assertTrue(guide.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(guide).resultCode)
    }

    @Test
    fun fourEntriesAndTheGuides() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val call = clickAndNext(help, R.id.tv_phone_call_help)
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The dial intent carries a tel: URI built from the help number string, so changing that
        // resource changes the expected URI.
        assertEquals("tel:" + app.getString(R.string.help_number), call.data.toString())
        val mail = clickAndNext(help, R.id.tv_email_help)
        assertEquals("mailto:" + app.getString(R.string.support_email), mail.data.toString())
        val faq = clickAndNext(help, R.id.tv_faq_help)
        assertEquals(Intent.ACTION_VIEW, faq.action)
        assertEquals(app.getString(R.string.faq_link), faq.data.toString())

        val guidesIntent = clickAndNext(help, R.id.tv_user_guides_help)
        assertEquals(HowToSetUpMenuView::class.java.name, guidesIntent.component!!.className)
        // The menu is built from the intent the help screen produced, so any extras it set are
        // carried over.
        val guides = Robolectric.buildActivity(HowToSetUpMenuView::class.java, guidesIntent).setup().get()
        checkGuide(clickAndNext(guides, R.id.tv_base_station), "station.html", R.string.base_station)
        checkGuide(clickAndNext(guides, R.id.tv_lte_460_adapter), "adapter.html", R.string.lte_460_adapter)
    }
}
