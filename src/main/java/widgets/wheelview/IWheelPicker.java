/*
 * Declares the getters and setters a wheel-style picker view exposes: its data list and item
 * positions, change and selection listeners typed by WheelPicker, indicator and curtain drawing
 * with colors and rounded corners, atmospheric and curved rendering, item text color, size,
 * spacing and alignment, cyclic scrolling, typeface, same-width and maximum-width text settings,
 * and the visible item count.
 */
package widgets.wheelview;

import android.graphics.Typeface;

import java.util.List;

public interface IWheelPicker {

    void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener listener);

    void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener);

    int getIndicatorSize();

    void setIndicatorSize(int size);

    int getIndicatorColor();

    void setIndicatorColor(int color);

    boolean hasIndicator();

    void setIndicator(boolean hasIndicator);

    int getCurtainColor();

    boolean hasCurtain();

    void setCurtain(boolean hasCurtain);

    void setCurtainColor(int color);

    boolean hasAtmospheric();

    void setAtmospheric(boolean hasAtmospheric);

    boolean isCurved();

    void setCurved(boolean isCurved);

    int getItemAlign();

    void setItemAlign(int align);

    /**
     * The list is raw, so the compiler does not check the element type of the data.
     */
    List getData();

    void setData(List data);

    int getSelectedItemPosition();

    int getCurrentItemPosition();

    void setSelectedItemPosition(int position);

    String getMaximumWidthText();

    int getMaximumWidthTextPosition();

    void setMaximumWidthText(String text);

    void setMaximumWidthTextPosition(int position);

    int getSelectedItemTextColor();

    void setSelectedItemTextColor(int color);

    int getItemTextColor();

    void setItemTextColor(int color);

    int getItemTextSize();

    void setItemTextSize(int textSize);

    int getItemSpace();

    void setItemSpace(int itemSpace);

    boolean isCyclic();

    void setCyclic(boolean isCyclic);

    Typeface getTypeface();

    void setTypeface(Typeface tf);

    boolean isCurtainRoundRight();

    void setCurtainRoundRight(boolean isCurtainRoundRight);

    boolean isCurtainRoundLeft();

    void setCurtainRoundLeft(boolean isCurtainRoundLeft);

    int getCurtainCornerRadius();

    void setCurtainCornerRadius(int curtainCornerRadius);

    boolean isSelectedItemDifferent();

    void setSelectedItemDifferent(boolean selectedItemDifferent);

    boolean hasSameWidth();

    void setSameWidth(boolean hasSameWidth);

    int getVisibleItemCount();

    void setVisibleItemCount(int count);

}
