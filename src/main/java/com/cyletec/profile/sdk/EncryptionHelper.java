/*
 * Hashes each phone number with SHA-256 and maps the Base64 text of each digest back to the number
 * it came from, so hashed values can be matched to their source numbers.
 */
package com.cyletec.profile.sdk;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class EncryptionHelper {

    public static HashMap<String, String> encryptMobileNumbers(List<String> numbers) {
        HashMap<String, String> result = new HashMap<>();

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");

            for (String number : numbers) {
                digest.reset();
                digest.update(number.getBytes("UTF-8"));
                String encoded = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);

                // Equal numbers produce equal keys, so a duplicate in the input overwrites the
                // same entry and the map can be smaller than the list.
                result.put(encoded, number);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
