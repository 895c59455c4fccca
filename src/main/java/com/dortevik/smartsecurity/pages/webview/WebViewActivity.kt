/*
 * Shows a bundled HTML guide picked by an int mode from the launching intent, and after each page
 * load rewrites the page's done-button label through JavaScript. In StationNext mode the first
 * link tap switches to the adapter guide and to AdapterBack mode. In any other mode a link tap
 * returns RESULT_FIRST_USER and finishes. Any options item also closes the screen.
 */
package com.dortevik.smartsecurity.pages.webview

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity

class WebViewActivity : OomaAppCompatActivity() {
    /**
     * Shared by onCreate and the client callbacks, which read it when they fire, so the switch at
     * 132 changes later labels and taps.
     */
    private var mode = WebViewActivityMode.StationBack

    companion object {
        const val PARAM_MODE = "WebViewActivity.PARAM_MODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to StationBack.
        val modeValue = intent.getIntExtra(PARAM_MODE, WebViewActivityMode.StationBack.value)
        // fromInt throws NoSuchElementException for a value that matches no mode.
        mode = WebViewActivityMode.fromInt(modeValue)
        setContentView(R.layout.activity_webview)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.web_view).apply {
            settings.apply {
                setJavaScriptEnabled(true)
            }
        }

        when (mode) {
            WebViewActivityMode.StationBack -> webView.loadUrl("file:///android_asset/office-admin-guides/station.html").also { title = getString(R.string.base_station) }
            WebViewActivityMode.AdapterBack -> webView.loadUrl("file:///android_asset/office-admin-guides/adapter.html").also { title = getString(R.string.lte_460_adapter) }
            WebViewActivityMode.StationNext -> webView.loadUrl("file:///android_asset/office-admin-guides/station.html").also { title = getString(R.string.base_station) }
            else -> { }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                when (mode) {
                    WebViewActivityMode.StationNext -> {
                        // Example: launched with 2, the station page is labelled Next. A tap sets
                        // mode 1 and loads the adapter page, which is labelled Done, and the next
                        // tap finishes.
                        mode = WebViewActivityMode.AdapterBack
                        webView.loadUrl("file:///android_asset/office-admin-guides/adapter.html")
                        title = getString(R.string.lte_460_adapter)
                    }

                    else -> {
                        // This sets a result that tells the caller the guide ended through a link,
                        // unlike Up, which sets none.
                        setResult(Activity.RESULT_FIRST_USER)
                        finish()
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                when (mode) {
                    // The script expects an element with id donebuttonlink. The null callback
                    // discards the script's result.
                    WebViewActivityMode.StationBack -> webView.evaluateJavascript("document.getElementById(\"donebuttonlink\").textContent = \"Done\";", null)
                    WebViewActivityMode.AdapterBack -> webView.evaluateJavascript("document.getElementById(\"donebuttonlink\").textContent = \"Done\";", null)
                    WebViewActivityMode.StationNext -> webView.evaluateJavascript("document.getElementById(\"donebuttonlink\").textContent = \"Next\";", null)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item finishes, not only Up.
        finish()
        return super.onOptionsItemSelected(item)
    }
}
