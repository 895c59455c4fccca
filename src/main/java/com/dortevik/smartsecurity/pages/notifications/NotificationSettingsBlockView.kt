/*
 * A settings block with a title, a description, and push and email switches, whose texts come from
 * the title and description XML attributes. A change to either switch calls the one listener with
 * the whole block, so the handler can read both switches at once.
 */
package com.dortevik.smartsecurity.pages.notifications

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.dortevik.smartsecurity.R
import widgets.LabelWithSwitchView

class NotificationSettingsBlockView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: NotificationSettingsBlockView)
    }

    /**
     * Must be set through setOnCheckedChangeListener before either switch changes state, including
     * through programmatic setChecked calls, or reading this lateinit property throws.
     */
    lateinit var listener: (NotificationSettingsBlockView) -> Unit
    lateinit var push_notifications: LabelWithSwitchView
    lateinit var email: LabelWithSwitchView
    private lateinit var textView: TextView
    private lateinit var descriptionView: TextView

    init {
        inflate(context, R.layout.notification_settings_view, this)
        push_notifications = findViewById(R.id.push_notifications)
        email = findViewById(R.id.email)
        push_notifications.switch.setOnCheckedChangeListener {button, checked ->
            listener(this)
        }
        email.switch.setOnCheckedChangeListener {button, checked ->
            listener(this)
        }
        textView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)


        val array = context.obtainStyledAttributes(attributeSet,
                R.styleable.NotificationSettingsBlockView)
        // getString returns null when the attribute is missing, which leaves the text empty; the
        // TypedArray is recycled once both values are read.
        textView.text = array.getString(R.styleable.NotificationSettingsBlockView_title)
        descriptionView.text = array.getString(R.styleable.NotificationSettingsBlockView_description)
        array.recycle()


    }

    fun setOnCheckedChangeListener(l: (NotificationSettingsBlockView) -> Unit)
    {
        listener = l
    }

}
