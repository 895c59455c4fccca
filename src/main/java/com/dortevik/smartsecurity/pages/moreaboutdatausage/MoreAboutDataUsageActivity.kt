/*
 * Shows a data-usage help page bundled in the app's assets in a WebView, and keeps the device id
 * it was started with so the close action can hand it back to the dashboard. The dashboard is
 * reached only from the close menu item; every other item, including the up arrow enabled in
 * onCreate, just finishes this screen.
 */
package com.dortevik.smartsecurity.pages.moreaboutdatausage

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import com.dortevik.smartsecurity.pages.main.MainView

class MoreAboutDataUsageActivity : OomaAppCompatActivity() {

    /**
     * Stays null when the launching intent has no such extra, and is forwarded to MainView
     * unchanged either way.
     */
    var deviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_more_about_data_usage)

        intent?.apply {
            deviceId = getStringExtra("MainView.PARAM_DEVICE_ID")
        }
        val webView = findViewById<WebView>(R.id.web_view_more_data_usage)
        webView.loadUrl("file:///android_asset/office-admin-guides/datausage.html")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_data_usage, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close action returns to the dashboard; any other item just closes this screen.
        if (item.itemId == R.id.action_more_about_data_usage_close) {
            goToDashboard()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun goToDashboard() {
        startActivity(Intent(this@MoreAboutDataUsageActivity, MainView::class.java).apply {
            // With CLEAR_TOP, an existing MainView in the task is brought forward and the
            // activities above it, this one included, are removed.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("MainView.PARAM_DEVICE_ID", deviceId)
        })
    }

}
