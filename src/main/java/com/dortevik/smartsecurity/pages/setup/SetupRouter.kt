/*
 * Leaves the setup flow, either for the dashboard activity carrying the device id, or for a web
 * view page. goToDashboard always finishes the calling activity and starts MainView only when
 * startNew is true.
 */
package com.dortevik.smartsecurity.pages.setup

import android.app.Activity
import android.content.Intent
import com.dortevik.smartsecurity.pages.main.MainView
import com.dortevik.smartsecurity.pages.webview.WebViewActivity
import com.dortevik.smartsecurity.pages.webview.WebViewActivityMode

class SetupRouter : SetupRouterInput {

    /**
     * With startNew false, the activity only finishes and the user returns to whatever lies below
     * it in the back stack.
     */
    override fun goToDashboard(context: Activity, myx: String, startNew: Boolean) {
        if (startNew) {
            val intent = Intent(context, MainView::class.java)
            intent.putExtra("MainView.PARAM_DEVICE_ID", myx)
            context.startActivity(intent)
        }

        context.finish()
    }

    override fun goToHowToSetUp(context: Activity) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("WebViewActivity.PARAM_MODE", WebViewActivityMode.StationNext.value)
        // Started for a result with request code 0, so the result comes back to the calling
        // activity.
        context.startActivityForResult(intent, 0)
    }
}
