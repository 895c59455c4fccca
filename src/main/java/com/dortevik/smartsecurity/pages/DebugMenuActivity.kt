/*
 * Debug screen whose node row opens a bottom sheet of nodes; the sheet is built lazily on the
 * first tap and the same instance is shown on later taps.
 */
package com.dortevik.smartsecurity.pages

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dortevik.smartsecurity.R

class DebugMenuActivity : AppCompatActivity() {

    val nodesSheetDialog by lazy {
        NodesBottomSheetDialog(this@DebugMenuActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_menu)

        findViewById<LinearLayout>(R.id.node).setOnClickListener {
            nodesSheetDialog.show()
        }

    }
}
