/*
 * Answers terms-and-conditions questions from the config held in AuthenticationStore and records
 * the accepted version and a check-needed flag in its own preferences file. Versions are
 * "major.minor" strings: the highest minor for a major is picked from the config, compared with
 * the accepted version, and used to fill the terms URL template. Raising the check-needed flag
 * from false to true broadcasts the change through TermsUpdateInitiator.
 */
package com.cyletec.auth.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyletec.auth.api.data.Config;
import com.cyletec.auth.api.data.Data;
import com.cyletec.auth.api.data.Terms;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.terms.TermsUpdateInitiator;

import java.util.ArrayList;
import java.util.List;

public class TermsStore {

    private static final String PREFERENCES_FILE = "terms_and_conditions_store";
    public static final String VERSION_URL_PLACEHOLDER = "{version}";
    public static final String LANGUAGE_CODE_URL_PLACEHOLDER = "{languageCode}";
    private static final String ACCEPTED_TERMS_VERSION = "accepted_terms_version";
    private static final String KEY_TERMS_CHECK_NEEDED = "terms_check_needed";
    private final AuthenticationStore authenticationStore;
    private SharedPreferences preferences;
    private final TermsUpdateInitiator termsUpdateInitiator;

    //Constructors
    public TermsStore() {
        this(AuthModule.provideApplicationContext(),
                AuthModule.provideAuthenticationStore(),
                new TermsUpdateInitiator(AuthModule.provideApplicationContext()));
    }

    public TermsStore(Context applicationContext,
                      AuthenticationStore authenticationStore,
                      TermsUpdateInitiator termsUpdateInitiator) {
        this.preferences = applicationContext.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
        this.authenticationStore = authenticationStore;
        this.termsUpdateInitiator = termsUpdateInitiator;
    }

    private void commitString(String tag, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(tag, value);
        editor.apply();
    }

    /**
     * Throws when no config has been saved, for example after
     * AuthenticationStore.clearCredentials, but returns null when the config exists without data
     * or terms.
     */
    private Terms getTerms() {
        Config config = authenticationStore.getConfig();
        if (config == null) {
            throw new IllegalStateException("Config not found, make sure it has been fetched");
        }

        Data data = config.getData();
        if (data != null) {
            Terms terms = data.getTerms();
            if (terms != null) {
                return terms;
            }
        }

        return null;
    }

    /**
     * Any code outside en, de, it and fr, including null, falls back to en; for example "es"
     * becomes "en".
     */
    private String sanitisedLanguageCode(final String languageCode) {
        List<String> languageCodes = new ArrayList<String>(){{
            add("en");
            add("de");
            add("it");
            add("fr");
        }};
        if (languageCodes.contains(languageCode)) {
            return languageCode;
        } else {
            return "en"; // default
        }
    }

    //Public methods

    public String getAcceptedTermsVersion() {
        return preferences.getString(ACCEPTED_TERMS_VERSION, null);
    }

    /**
     * Only entries with exactly two dot-separated parts and a matching major count, and the
     * highest minor wins numerically: versions 1.2, 1.10 and 2.0 with major 1 give "1.10", while
     * "1" or "1.2.3" are skipped. Returns null when nothing matches.
     */
    public String getLatestTermsVersion(int major) {
        Terms terms = getTerms();
        if (terms != null && terms.getVersions().size() > 0) {
            int minor = 0;
            // validVersion is tracked apart from minor so that a lone "1.0" still yields "1.0"
            // rather than null.
            boolean validVersion = false;
            for (String v : terms.getVersions()) {
                String[] tokens = v.split("\\.");

                if (tokens.length == 2 && Integer.parseInt(tokens[0]) == major) {
                    validVersion = true;
                    int verNum = Integer.parseInt(tokens[1]);
                    if (verNum > minor) {
                        minor = verNum;
                    }
                }
            }

            if (validVersion) {
                return major + "." + minor;
            }
        }

        return null;
    }

    /**
     * Fills the {version} and {languageCode} placeholders in the terms URL template; throws when
     * the config has no terms version with the given major.
     */
    public String getTermsUrl(int major, String languageCode) {
        // Example: template .../{version}/{languageCode}, major 1 with versions 1.2 and 1.10, and
        // code "fr" give .../1.10/fr.
        String sanitisedLanguageCode = sanitisedLanguageCode(languageCode);
        Terms terms = getTerms();
        String version = getLatestTermsVersion(major);
        if (version == null) {
            throw new IllegalStateException("No terms version " + major + " found in config");
        }
        String url = terms.getUrl();
        url = url.replace(VERSION_URL_PLACEHOLDER, version);
        url = url.replace(LANGUAGE_CODE_URL_PLACEHOLDER, sanitisedLanguageCode);
        return url;
    }

    public boolean isNewerVersionAvailable() {
        String acceptedVersion = getAcceptedTermsVersion();
        // With nothing accepted yet, newer terms always count as available.
        if (acceptedVersion == null) {
            return true;
        }

        // Only the accepted major is compared: accepted 1.2 against latest 1.10 gives true,
        // accepted 1.10 gives false, and a 2.0 entry alone never changes the answer. Missing terms
        // make the latest null, which also gives true.
        int major = Integer.parseInt(acceptedVersion.split("\\.")[0]);

        String latestVersion = getLatestTermsVersion(major);

        return !acceptedVersion.equals(latestVersion);
    }

    public void saveAcceptedTermsVersion(String version) {
        // Accepting a version also clears the check-needed flag, and clearing never broadcasts.
        commitString(ACCEPTED_TERMS_VERSION, version);
        setTermsCheckNeeded(false);
    }

    public void setTermsCheckNeeded(boolean termsCheckNeeded) {
        // The old value is read before the write because the broadcast fires only on a
        // false-to-true change; with no stored flag the default is true, so setting true stays
        // silent.
        boolean oldValue = termsCheckNeeded();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_TERMS_CHECK_NEEDED, termsCheckNeeded);
        editor.apply();
        if (termsCheckNeeded && !oldValue) {
            termsUpdateInitiator.broadcastChange();
        }
    }

    public boolean termsCheckNeeded() {
        // Defaults to true, so until a value is stored a terms check counts as needed.
        return preferences.getBoolean(KEY_TERMS_CHECK_NEEDED, true);
    }

}
