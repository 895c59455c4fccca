/*
 * Shows a bottom sheet in which the user picks one of the given strings on a wheel picker, then
 * passes the chosen index to applyHandler and closes. The selected field starts at the given
 * index, follows each wheel change, and is read only when the apply button is tapped.
 */
package com.dortevik.smartsecurity.pages.datamanagement

import android.view.View
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.smartsecurity.R

import widgets.wheelview.WheelPicker

class SpeedLimitBottomSheetDialog(
    val activity: DataManagementView,
    private val values: List<String>,
    private var selected: Int,
    private val titleResId: Int,
    private val descriptionResId: Int,
    private val applyHandler: (Int) -> Unit
) : BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme) {

    /**
     * Wiring happens here because the title, picker and button views can only be found once
     * content is set, so the passed view must contain these ids.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        findViewById<TextView>(R.id.title)?.text = activity.getText(titleResId)
        findViewById<TextView>(R.id.description)?.text = activity.getText(descriptionResId)
        val limitPicker =  findViewById<WheelPicker>(R.id.limit_picker)
        limitPicker?.onItemSelectedListener =
            WheelPicker.OnItemSelectedListener { _, _, position ->
                selected = position
                Unit
            }

        limitPicker?.data = values.toList()
        // Passing false positions the wheel on the starting index without the scroll animation.
        limitPicker?.setSelectedItemPosition(selected, false)

        findViewById<TextView>(R.id.start_setup_button)?.setOnClickListener {
            applyHandler(selected)
            dismiss()
        }
    }
}
