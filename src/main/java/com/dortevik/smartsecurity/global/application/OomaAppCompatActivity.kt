package com.dortevik.smartsecurity.global.application

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * The base class of the app's screens. The Up arrow closes the screen.
 */
open class OomaAppCompatActivity : AppCompatActivity() {
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
