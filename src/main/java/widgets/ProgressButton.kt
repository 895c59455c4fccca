package widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.dortevik.smartsecurity.R

/**
 * A button that can show that its work is under way: while loading it is disabled and shows a
 * progress text instead of its label. Ending the loading brings the label back and leaves the
 * enabled state to the caller.
 */
class ProgressButton : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var isLoading: Boolean = false
        private set

    private var label: CharSequence? = null

    fun setLoading(loading: Boolean) {
        if (loading == isLoading) return
        isLoading = loading
        if (loading) {
            label = text
            isEnabled = false
            setText(R.string.login_in_progress)
        } else {
            text = label
        }
    }
}
