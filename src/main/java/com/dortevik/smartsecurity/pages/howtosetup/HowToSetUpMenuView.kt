/*
 * Lists setup guides and opens WebViewActivity for the chosen one, passing which page to show as a
 * mode value in the intent extras. The two rows differ only in the WebViewActivityMode value they
 * send.
 */
package com.dortevik.smartsecurity.pages.howtosetup

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.OomaAppCompatActivity
import com.dortevik.smartsecurity.pages.webview.WebViewActivity
import com.dortevik.smartsecurity.pages.webview.WebViewActivityMode

class HowToSetUpMenuView : OomaAppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_how_to_setup_menu)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    findViewById<TextView>(R.id.tv_base_station).setOnClickListener {
      showBSHelp()
    }
    findViewById<TextView>(R.id.tv_lte_460_adapter).setOnClickListener {
      showLTE460Help()
    }
  }

  fun showBSHelp() {
    val intent = Intent(this, WebViewActivity::class.java)
    // The mode travels as the enum's value, not the enum itself, under this literal string key.
    intent.putExtra("WebViewActivity.PARAM_MODE", WebViewActivityMode.StationBack.value)
    startActivity(intent)
  }

  fun showLTE460Help() {
    val intent = Intent(this, WebViewActivity::class.java)
    intent.putExtra("WebViewActivity.PARAM_MODE", WebViewActivityMode.AdapterBack.value)
    startActivity(intent)
  }

  /**
   * Any selected menu item, the Up arrow included, finishes the activity before the default
   * handling runs.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    finish()
    return super.onOptionsItemSelected(item)
  }
}
