package widgets.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items on top of the platform's NumberPicker. Each item is shown through its
 * toString(); moving the wheel reports the new item to the OnItemSelectedListener.
 */
public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelSelected(int position);
    }

    private List data = new ArrayList();
    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onItemSelectedListener != null && newVal < data.size())
                    onItemSelectedListener.onItemSelected(WheelPicker.this, data.get(newVal), newVal);
            }
        });
    }

    public List getData() {
        return data;
    }

    /**
     * Replaces the items; the wheel goes back to the first one. An empty list shows an empty wheel.
     */
    public void setData(List data) {
        this.data = data;
        // The old labels must go before the range shrinks below their count.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(data.size() - 1, 0));
        String[] labels = new String[Math.max(data.size(), 1)];
        for (int i = 0; i < labels.length; i++)
            labels[i] = i < data.size() ? String.valueOf(data.get(i)) : "";
        setDisplayedValues(labels);
        setValue(0);
    }

    /**
     * Moves the wheel without reporting to the listener. Positions outside the items are clamped by
     * NumberPicker; animated is accepted for the callers but the move is immediate.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        setValue(position);
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }
}
