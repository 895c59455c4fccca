package com.dortevik.smartsecurity.viewutils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.smartsecurity.R

object CommonUtils {
    /**
     * Opens the user's mail app with a new message to the support address.
     */
    fun composeEmail(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)))
        if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * When the dialog shows, its sheet opens fully expanded, with the peek height set to the
     * height of its content.
     */
    fun expandBottomSheetDialogWithAutoPeekHeight(dialog: BottomSheetDialog) {
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<android.view.View>(com.google.android.material.R.id.design_bottom_sheet)
            dialog.behavior.peekHeight = sheet?.height ?: 0
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
