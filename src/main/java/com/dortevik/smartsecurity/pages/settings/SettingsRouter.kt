package com.dortevik.smartsecurity.pages.settings

import android.content.Context
import android.content.Intent
import com.dortevik.smartsecurity.pages.login.LoginView

interface SettingsRouterInput {
    fun showLogin(context: Context)
}

class SettingsRouter : SettingsRouterInput {
    override fun showLogin(context: Context) {
        val intent = Intent(context, LoginView::class.java)
        // Clearing the task removes every screen behind login.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }
}
