/*
 * Stand-in for com.github.gzuliyujiang.wheelpicker's TimeWheelLayout (the wheel picker library, served
 * by JitPack only, which is out of reach here): two number wheels, hour 0-23 and minute 0-59.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

public class TimeWheelLayout extends LinearLayout {
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourWheel = wheel(context, 23);
        minuteWheel = wheel(context, 59);
    }

    private NumberPicker wheel(Context context, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setFormatter(value -> String.format("%02d", value));
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * The second in time is ignored here because this stub has no second wheel, unlike the
     * library's layout, which can also show second and AM/PM wheels.
     */
    public void setDefaultValue(TimeEntity time) {
        hourWheel.setValue(time.getHour());
        minuteWheel.setValue(time.getMinute());
    }

    public int getSelectedHour() {
        return hourWheel.getValue();
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }
}
