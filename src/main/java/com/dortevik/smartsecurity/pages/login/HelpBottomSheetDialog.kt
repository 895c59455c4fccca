/*
 * Bottom sheet with help actions whose buttons forward clicks to the login presenter, while the
 * close button only dismisses the sheet.
 */
package com.dortevik.smartsecurity.pages.login

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.smartsecurity.R

class HelpBottomSheetDialog(context: Activity, var presenter: LoginViewOutput) :
  BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {

  /**
   * Listeners attach only when content is given as a View through this overload; the three action
   * buttons leave the sheet open after forwarding.
   */
  override fun setContentView(view: View) {
    super.setContentView(view)
    view.findViewById<TextView>(R.id.tv_phone_call).setOnClickListener {
      presenter.helpCallPressed()
    }
    view.findViewById<TextView>(R.id.tv_email).setOnClickListener {
      presenter.helpEmailPressed()
    }
    view.findViewById<TextView>(R.id.tv_faq).setOnClickListener {
      presenter.helpFAQPressed()
    }
    view.findViewById<TextView>(R.id.tv_help_close).setOnClickListener {
      dismiss()
    }
  }
}
