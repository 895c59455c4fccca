/*
 * Bottom sheet showing a titled web page; setting the content view fills the title, wires the
 * close icon and loads the URL.
 */
package com.dortevik.smartsecurity.global.application

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.smartsecurity.R

class BottomSheetDialogForHTMLPage(
    val activity: Activity,
    @StringRes private val title: Int,
    private val url: String)
    : BottomSheetDialog(activity, R.style.AppBottomSheetDialogThemeWithTopMargin) {

    override fun setContentView(view: View) {
        // Lookups must follow the super call, which attaches the view; a missing id yields null,
        // and that step is skipped.
        super.setContentView(view)
        findViewById<TextView>(R.id.tv_title_html_page_dialog)?.text = activity.getText(title)
        findViewById<ImageView>(R.id.imageview_close_html_page_dialog)?.setOnClickListener { dismiss() }
        findViewById<WebView>(R.id.webview_html_page_dialog)?.loadUrl(url)
    }
}
