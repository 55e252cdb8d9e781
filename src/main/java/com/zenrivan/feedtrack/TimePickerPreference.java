/*
 * Shows the stored value in a centred 24-hour TimePicker when the dialog opens, and writes it back
 * only on a positive close that the change listener accepts. The dialog view is rebuilt from the
 * current value each time it is created.
 */
package com.zenrivan.feedtrack;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/*
 * A DialogPreference that shows a TimePicker in its dialog and stores the
 * chosen time as an int value (hours * 60 + minutes).
 */
public class TimePickerPreference extends DialogPreference {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 100;
    public static final boolean WRAP_SELECTOR_WHEEL = true;

    private TimePicker picker = null;
    private int value = 0;

    public TimePickerPreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
    }

    public TimePickerPreference(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
    }

    @Override
    protected View onCreateDialogView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        picker = new TimePicker(getContext(), null, 3);
        picker.setLayoutParams(params);

        FrameLayout dialogView = new FrameLayout(getContext());
        dialogView.addView(picker);

        // Splits the stored minutes into picker fields: 450 gives 450 / 60 = 7 hours and 450 % 60
        // = 30 minutes, i.e. 07:30.
        int value = getValue();
        setTimePickerHours(picker, value / 60);
        setTimePickerMinutes(picker, value % 60);

        return dialogView;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // 24-hour mode is set when the dialog binds, after onCreateDialogView has created and
        // filled the picker.
        picker.setIs24HourView(true);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Clear focus to get the correct value.
            picker.clearFocus();

            int hours = getTimePickerHours(picker);
            int minutes = getTimePickerMinutes(picker);

            int value = hours * 60 + minutes;
            // The change listener can veto the new value; if it returns false, nothing is stored
            // and the old value stays.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A preference declared without a default reads as MIN_VALUE, which is midnight.
        return a.getInt(index, MIN_VALUE);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restores the persisted int, or stores the XML default on first use; both paths persist
        // through setValue.
        setValue(restoreValue ? getPersistedInt(MIN_VALUE) : (Integer) defaultValue);
    }

    public void setValue(int value) {
        this.value = value;
        persistInt(this.value);
    }

    public int getValue() {
        return this.value;
    }

    private int getTimePickerHours(TimePicker picker){
        // getHour and getMinute exist from API 23 (M); older releases use the deprecated
        // getCurrentHour and getCurrentMinute, whose Integer results are unboxed here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? picker.getHour() : picker.getCurrentHour();
    }

    private int getTimePickerMinutes(TimePicker picker){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? picker.getMinute() : picker.getCurrentMinute();
    }

    private void setTimePickerHours(TimePicker picker, int hours){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.setHour(hours);
        } else {
            picker.setCurrentHour(hours);
        }
    }

    private void setTimePickerMinutes(TimePicker picker, int minutes){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.setMinute(minutes);
        } else {
            picker.setCurrentMinute(minutes);
        }
    }
}
