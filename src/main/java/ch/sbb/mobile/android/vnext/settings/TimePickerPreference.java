/*
 * A dialog preference that stores a time as one int. The value is restored from persistence with a
 * fallback of 0, and setValue changes it and then informs any change listener.
 */
package ch.sbb.mobile.android.vnext.settings;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import ch.sbb.mobile.android.preview.R;

public class TimePickerPreference extends DialogPreference
{
	private int value;

	public TimePickerPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int getValue()
	{
		return value;
	}

	@Override
	protected void onSetInitialValue(Object defaultValue)
	{
		// A missing default means 0. A default that isn't an Integer would fail the cast.
		int defaultValueJava = (defaultValue == null) ? 0 : (Integer) defaultValue;
		value = getPersistedInt(defaultValueJava);
	}

	public void setValue(int value)
	{
		this.value = value;
		b(value);

		v();

		// The listener runs after the field is updated and its return value is ignored, so it
		// cannot reject the value.
		Preference.OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
		if (listener != null)
		{
			listener.onPreferenceChange(this, value);
		}
	}

	@Override
	public int getDialogLayoutResource()
	{
		return R.layout.layout_timepickerpreference;
	}
}
