/*
 * Normalizes raw phone numbers to E.164 form. Numbers written without a country code take the
 * country of the current mobile network as their default region. The single-number form wraps the
 * list form and returns an empty string when the number does not survive parsing and validation.
 */
package com.cyletec.profile.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyletec.auth.dagger.AuthModule;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MobileNumberHelper {

    public static String formatNumber(String rawNumber) {
        final List<String> result = formatNumbers(Arrays.asList(rawNumber));
        return result != null && result.size() == 1 ? result.get(0) : "";
    }

    public static List<String> formatNumbers(List<String> phoneNumbers) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        final Context context = AuthModule.provideApplicationContext();
        final TelephonyManager imsi = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String iso = imsi.getNetworkCountryIso();
        // Region codes are uppercased, so "gb" becomes "GB". A null ISO becomes an empty region,
        // and then only numbers that carry their own leading + country code can parse.
        final String simCountryIso =  iso == null ? "" : iso.toUpperCase(Locale.US);
        final List<String> result = new ArrayList<>();

        PhoneNumberUtil.PhoneNumberFormat format = PhoneNumberUtil.PhoneNumberFormat.E164;

        Phonenumber.PhoneNumber phone;
        for (String phoneNumber : phoneNumbers) {
            try {
                phone = phoneUtil.parse(phoneNumber, simCountryIso);
                // Numbers that fail to parse or validate are dropped, so the result can be shorter
                // than the input and its positions need not line up with it.
                if(phoneUtil.isValidNumber(phone)) {
                    result.add(phoneUtil.format(phone, format));
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
