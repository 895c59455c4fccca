/*
 * Shows the URLs of the application core's nodes in a bottom sheet and, when one is tapped, hands
 * that node and the activity to the core's setNode, then closes. All wiring happens in the
 * setContentView override, which the init block reaches by inflating modal_list.
 */
package com.dortevik.smartsecurity.pages

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ArrayAdapter
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.global.application.ICoreProvider

class NodesBottomSheetDialog(val activity: Activity) : BottomSheetDialog(activity) {

    init {
        setContentView(layoutInflater.inflate(R.layout.modal_list, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(view)

        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.list_title).text = "Nodes"

        val coreProvider = activity.application as ICoreProvider

        view.findViewById<ListView>(R.id.list_view)?.apply {
            adapter = ArrayAdapter(
                activity, R.layout.simple_list_item,
                coreProvider.core!!.getNodes().map { it.url }
            )
        }

        // The tapped position indexes a fresh getNodes() call, so it picks the shown node only
        // while that list keeps the same order and size.
        view.findViewById<ListView>(R.id.list_view).setOnItemClickListener { parent, view, position, id ->
            coreProvider.core!!.setNode(
                coreProvider.core!!.getNodes()[position], activity
            )
            dismiss()
        }
    }
}
