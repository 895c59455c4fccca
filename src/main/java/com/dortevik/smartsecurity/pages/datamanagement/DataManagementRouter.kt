package com.dortevik.smartsecurity.pages.datamanagement

import android.content.Context
import android.content.Intent
import com.dortevik.smartsecurity.pages.webview.ActivityDataManagementWebView

class DataManagementRouter : DataManagementRouterInput {
    /**
     * The web page explaining data management; its address is fixed in that screen.
     */
    override fun showLearnMoreLinkData(context: Context) {
        context.startActivity(Intent(context, ActivityDataManagementWebView::class.java))
    }
}
