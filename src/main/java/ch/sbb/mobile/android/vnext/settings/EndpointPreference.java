/*
 * A dialog preference that offers a list of endpoint strings read from XML and keeps the chosen
 * one as a string. The constructor copies the styled entries into a list and loads the persisted
 * value. setValue stores a new choice and then notifies any change listener. The summary shown for
 * the preference is the current value.
 */
package ch.sbb.mobile.android.vnext.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import ch.sbb.mobile.android.preview.R;

import java.util.ArrayList;
import java.util.List;

public class EndpointPreference extends DialogPreference
{
	private List<String> entries;
	private String value;

	public EndpointPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, shared.mobile.android.core.module.R.styleable.EndpointPreference);
		// Index 0 is the first attribute of the EndpointPreference styleable. If that attribute is
		// missing the result is null, which leaves an empty list.
		CharSequence[] entriesFromXml = a.getTextArray(0);
		// Recycled as soon as the entries are read, which TypedArray requires before the array is
		// released.
		a.recycle();

		List<String> list = new ArrayList<>();
		if (entriesFromXml != null)
		{
			for (CharSequence cs : entriesFromXml)
			{
				list.add(cs.toString());
			}
		}
		entries = list;

		// An empty string is the fallback when nothing is persisted. onSetInitialValue may later
		// replace it with the XML default.
		value = getPersistedString("");
		v();
	}

	public List<String> getEntries()
	{
		return entries;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		// The default attribute is read as a string, which onSetInitialValue then casts back.
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(Object defaultValue)
	{
		value = getPersistedString((String) defaultValue);
	}

	public void setValue(String value)
	{
		this.value = value;
		c(value);
		v();

		Preference.OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
		// The listener's return value is ignored, so the new value is kept either way.
		if (listener != null)
		{
			listener.onPreferenceChange(this, value);
		}
	}

	@Override
	public CharSequence getSummary()
	{
		return getValue();
	}

	@Override
	public int getDialogLayoutResource()
	{
		return R.layout.layout_endpointpreference;
	}
}
