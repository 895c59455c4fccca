package com.dortevik.smartsecurity.pages.datamanagement

import android.content.Context

interface DataManagementRouterInput {
    fun showLearnMoreLinkData(context: Context)
}
