/*
 * A dialog preference that holds a date as a long. The date is restored from persisted storage
 * when the preference is set up, and setDate updates it and then notifies any change listener.
 */
package ch.sbb.mobile.android.vnext.settings;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import ch.sbb.mobile.android.preview.R;

public class DatePickerPreference extends DialogPreference
{
	private long date;

	public DatePickerPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public long getDate()
	{
		return date;
	}

	@Override
	protected void onSetInitialValue(Object defaultValue)
	{
		// A missing default falls back to 0. A default that isn't a Long would fail the cast.
		long defaultDate = (defaultValue == null) ? 0L : (Long) defaultValue;
		date = getPersistedLong(defaultDate);
	}

	public void setDate(long date)
	{
		this.date = date;

		b(date);
		v();

		// The listener runs after the field is set and its return value is ignored, so it cannot
		// veto the change.
		Preference.OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
		if (listener != null)
		{
			listener.onPreferenceChange(this, date);
		}
	}

	@Override
	public int getDialogLayoutResource()
	{
		return R.layout.layout_datepickerpreference;
	}
}
