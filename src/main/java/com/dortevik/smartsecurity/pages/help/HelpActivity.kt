/*
 * Shows a help screen whose four text rows each start another activity: a phone dialer prefilled
 * with the help number, an email composer, the FAQ page in a viewer, and the setup guide menu.
 * Each row's click listener is set in onCreate after the layout is inflated, and any menu item
 * closes the screen.
 */
package com.dortevik.smartsecurity.pages.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import com.dortevik.smartsecurity.pages.howtosetup.HowToSetUpMenuView
import com.dortevik.smartsecurity.viewutils.CommonUtils

class HelpActivity : OomaAppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The !! throws if the theme provides no action bar.
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    setContentView(R.layout.activity_help_view)
    findViewById<TextView>(R.id.tv_phone_call_help).setOnClickListener {
      val number = this@HelpActivity.getString(R.string.help_number)
      call2Help(number)
    }
    findViewById<TextView>(R.id.tv_email_help).setOnClickListener { email2Help() }
    findViewById<TextView>(R.id.tv_faq_help).setOnClickListener { faq() }
    findViewById<TextView>(R.id.tv_user_guides_help).setOnClickListener { userGuides() }
  }

  fun call2Help(number: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    // ACTION_DIAL only fills in the dialer with the number; the user still has to place the call.
    intent.setData(Uri.parse("tel:$number"))
    startActivity(intent)
  }

  fun email2Help() {
    CommonUtils.composeEmail(this@HelpActivity)
  }

  fun faq() {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(getString(R.string.faq_link))
    startActivity(intent)
  }

  fun userGuides() {
    startActivity(Intent(this, HowToSetUpMenuView::class.java))
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    finish()
    return super.onOptionsItemSelected(item)
  }
}
