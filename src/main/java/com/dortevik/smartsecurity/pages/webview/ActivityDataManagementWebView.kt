/*
 * Activity that shows one web page, whose URL comes from a string resource, with a close image
 * that finishes it. Its WebViewClient loads each link the page navigates to inside the same
 * WebView.
 */
package com.dortevik.smartsecurity.pages.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity

class ActivityDataManagementWebView : OomaAppCompatActivity() {
    private lateinit var webViewDataManagement: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_management_web_view)
        // Zero elevation removes the action bar's shadow.
        supportActionBar?.elevation = 0.0f
        val backButton = findViewById<ImageView>(R.id.imageview_close_data_mngmt_webview)
        backButton.setOnClickListener {
            this.finish()
        }

        webViewDataManagement = findViewById(R.id.webview_data_management)
        webViewDataManagement.loadUrl(getString(R.string.data_management_webview_url))
        webViewDataManagement.webViewClient = object: WebViewClient() {
            // Returning true after loading the URL here keeps every navigation inside this
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                webViewDataManagement.loadUrl(url.toString())
                return true
            }
        }
    }
}
