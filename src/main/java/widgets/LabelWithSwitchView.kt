package widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * A label with a switch at its right end. The label comes from android:text in the layout.
 */
class LabelWithSwitchView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    private val label: TextView = TextView(context)
    val switch: CompoundButton = SwitchCompat(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val array = context.obtainStyledAttributes(attributeSet, intArrayOf(android.R.attr.text))
        label.text = array.getText(0)
        array.recycle()
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
