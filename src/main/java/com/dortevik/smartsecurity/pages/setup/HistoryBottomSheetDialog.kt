/*
 * Shows saved signal readings in a bottom sheet, with a time, a quality icon, a coloured quality
 * label and a value for each. The dialog owns one HistoryAdapter. Once setContentView has been
 * given a layout that holds the list view, showItems swaps in the adapter's array and opens the
 * sheet. The adapter maps list positions onto the array in reverse and styles each cell through
 * SignalStrengthUtils according to the item's quality.
 */
package com.dortevik.smartsecurity.pages.setup

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.smartsecurity.R
import com.dortevik.smartsecurity.viewutils.SignalStrengthUtils

import java.util.Date

class HistoryBottomSheetDialog(val context: Activity) :
    BottomSheetDialog(context, R.style.AppBottomSheetDialogThemeWithTopMargin) {

    val adapter = HistoryAdapter(context)

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Both lookups use safe calls, so a layout without close_img or list_view leaves that part
        // unwired without an error.
        findViewById<ImageView>(R.id.close_img)?.setOnClickListener {
            dismiss()
        }

        // The adapter is attached only here, so this setContentView(View) overload must run before
        // the items can appear in a list.
        findViewById<ListView>(R.id.list_view)?.adapter = adapter
    }

    fun showItems(items: Array<HistoryItem>) {
        // The whole array is replaced, not merged, and an empty array gives an empty list.
        adapter.items = items
        show()
    }


    class HistoryAdapter(val context: Context) : BaseAdapter() {

        /**
         * Starts empty, so getCount returns 0 until showItems supplies data.
         */
        var items: Array<HistoryItem> = arrayOf()

        // Items are shown newest first, so positions are taken from the end of the array
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled convertView is reused as is, so every field below is set again for each
            // position to avoid showing values from another row.
            val view =
                convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.history_cell_layout, null)

            // Example: with 5 items, position 0 reads index 4 and position 4 reads index 0.
            val item = items[items.size - position - 1]
            val statusImg = view?.findViewById<ImageView>(R.id.status_img)
            val timeText = view?.findViewById<TextView>(R.id.time_text)
            val statusText = view?.findViewById<TextView>(R.id.status_text)
            val valueText = view?.findViewById<TextView>(R.id.value_text)

            statusImg?.setImageResource(SignalStrengthUtils.getSignalStrengthDrawable(item.quality))
            val date = Date(item.timestamp)
            // Date and time follow the device's locale and 12/24-hour setting and are joined by a
            // space.
            val longFormat = DateFormat.getLongDateFormat(context.applicationContext)
            val timeFormat = DateFormat.getTimeFormat(context.applicationContext)

            timeText?.text = longFormat.format(date) + " " + timeFormat.format(date)
            statusText?.text = context.getText(SignalStrengthUtils.getSignalStrengthText(item.quality))
            statusText?.setTextColor(context.getColor(SignalStrengthUtils.getSignalStrengthColor(item.quality)))
            // The Float is printed with Kotlin's default formatting, so -95 shows as "-95.0db".
            valueText?.text = "${item.value}db"
            return view
        }

        override fun getItem(position: Int): Any {
            return items[items.size - position - 1]
        }

        override fun getItemId(position: Int): Long {
            // The timestamp doubles as the row id, so two items saved in the same millisecond
            // share an id.
            return items[items.size - position - 1].timestamp
        }

        override fun getCount(): Int {
            return items.size
        }
    }
}
