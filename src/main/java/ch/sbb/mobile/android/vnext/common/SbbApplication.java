/*
 * Application class that sets up the app's libraries at process start and acts as the shared entry
 * point that activities reach through the SbbApplication2 interface. onCreate runs its
 * initializers in a fixed order, captures the app Resources for later locale updates, resets
 * versioned settings, and starts feature, tracking and startup work. Most other methods are thin
 * factories for Intents to the app's screens, or they forward calls to UiHelper, EventBus and
 * FeatureManager. Locale handling in localize and updateLocale shares isSupportedLocale and
 * filterSupportedLocales. The state kept here is the feature manager, a lazily created lifecycle
 * helper and the last activity passed to setCurrentActivity.
 */
package ch.sbb.mobile.android.vnext.common;

import android.app.Notification;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.common.CommonUtils;
import ch.sbb.mobile.android.repository.common.setup.RepositoryInit;
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.HaltestelleVerbundInfoDto;
import ch.sbb.mobile.android.vnext.agbs.AgbActivity;
import ch.sbb.mobile.android.vnext.common.bus.BusEvent;
import ch.sbb.mobile.android.vnext.common.bus.EventBus;
import ch.sbb.mobile.android.vnext.common.bus.events.AppEvent;
import ch.sbb.mobile.android.vnext.common.bus.events.AppEvents;
import ch.sbb.mobile.android.vnext.common.ui.UiHelper;
import ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.startscreen.StartScreenActivity;
import ch.sbb.mobile.android.vnext.startscreen.StartScreenActivity2;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;
import ch.sbb.mobile.android.vnext.ticketing.TicketingActivity;
import ch.sbb.mobile.android.vnext.ticketing.ui.tickets.TicketingNames;
import ch.sbb.mobile.android.vnext.ticketing.offers.OfferPayload;
import ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BilletteContainerModel;
import ch.sbb.mobile.android.vnext.user.UserActivity;
import ch.sbb.mobile.android.vnext.user.data.store.CredentialStore;
import ch.sbb.mobile.android.vnext.user.login.LoginCallbacks;
import ch.sbb.mobile.android.vnext.user.login.LoginMode;
import ch.sbb.mobile.android.vnext.user.login.LoginNavigator;
import ch.ubique.sbb.HomescreenActivity;

import com.atinternet.tracker.ATInternet;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import org.parceler.Parcels;

import shared.mobile.android.lib.account.login.handler.LoginHandler;
import shared.mobile.android.lib.account.login.session.store.SessionStore;
import shared.mobile.android.lib.core.LanguageConfig;
import shared.mobile.android.lib.core.features.FeatureManager;
import shared.mobile.android.lib.core.features.FahrplanFeature;
import shared.mobile.android.lib.core.tracking.TrackingInitializer;
import shared.mobile.android.lib.core.lifecycle.LifecycleHelper;
import shared.mobile.android.lib.core.lifecycle.StartScreenModule;
import shared.mobile.android.lib.core.lifecycle.TrackingModule;

import util.app.setup.AppInit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SbbApplication extends ATInternet implements SbbApplication2 {

    static {
        // Runs once when the class is loaded, before any activity inflates layouts, so vector
        // drawables referenced from other resources can be resolved through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set from getResources() in onCreate and null until then. The locale methods also push
     * configuration changes into this object, so resources obtained through getAppResources follow
     * the chosen language.
     */
    private static Resources appResources;
    static final String TAG = FeatureManager.class.getSimpleName();
    private FeatureManager featureManager;
    private LifecycleHelper lifecycleHelper;
    /**
     * Written only by setCurrentActivity; the getter returns the last activity stored, or null
     * before the first call.
     */
    private FragmentActivity currentActivity;

    /**
     * Resolves this package's launcher activity by querying every activity that answers
     * MAIN/LAUNCHER and taking the first whose package matches ours. NEW_TASK together with
     * CLEAR_TASK makes the launch discard the existing task, which gives restartApp a fresh stack.
     * Throws IllegalStateException when no matching activity is found.
     */
    private Intent buildLauncherIntent(Context cx) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final String pkgName = cx.getPackageName();

        final List<ResolveInfo> intents = cx.getPackageManager()
                .queryIntentActivities(launchIntent, 0);

        for (ResolveInfo resolveInfo : intents) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.equals(pkgName)) {
                launchIntent.setComponent(new ComponentName(pkgName, activityInfo.name));
                return launchIntent;
            }
        }

        throw new IllegalStateException("Unable to determine default activity for "+pkgName+". Does an activity specify the DEFAULT category in its intent filter?");
    }

    /**
     * Wraps the application context from ServiceLocator with the font-injecting wrapper; isOnline
     * and isNetworkAvailable hand this context to CommonUtils.
     */
    public static Context getCalligraphyContext() {
        return CalligraphyContextWrapper.wrap(ServiceLocator.getInstance().getApplicationContext());
    }

    public static Resources getAppResources() {
        return appResources;
    }

    /**
     * Runs only from the version check in onCreate. When rememberMe is set but there is no
     * username, a placeholder "-" is stored first. That makes the username non-empty, so the next
     * check clears the whole credential store if there is also no session. Example: empty
     * username, rememberMe true and no session gives "-" and then clear().
     */
    private void migrateSettings() {
        CredentialStore credentialStore = CredentialStore.getInstance(this);
        SessionStore sessionStore = new SessionStore(this);

        String username = credentialStore.getUsername();
        boolean rememberMe = credentialStore.isRememberMe();

        if (StringUtils.isEmpty(username) && rememberMe) {
            credentialStore.setUsername("-");
        }
        // a stored username without a session is cleared
        if (sessionStore.getSession() == null && !StringUtils.isEmpty(credentialStore.getUsername())) {
            credentialStore.clear();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before
        // onCreate touches classes that may live outside the main dex.
        MultiDex.install(this);
    }

    @Override
    public void login(FragmentActivity activity) {
        CredentialStore credentialStore = CredentialStore.getInstance(activity);
        String languageTag = getString(R.string.language_tag_bcp47);
        LoginHandler loginHandler = new LoginHandler(activity, languageTag, credentialStore);
        loginHandler.resume();
        LoginNavigator.navigate(credentialStore, activity, new LoginCallback(this, loginHandler, activity));
    }

    @Override
    public void loginWithCallbacks(FragmentActivity activity) {
        // The activity's login target is passed only when the activity implements LoginCallbacks;
        // otherwise null is passed.
        LoginNavigator.navigate(activity instanceof LoginCallbacks
                ? ((LoginCallbacks) activity).getLoginTarget() : null, LoginMode.LOGIN, 1);
    }

    @Override
    public Intent createHomescreenIntent(Context context) {
        Intent intent = new Intent(this, HomescreenActivity.class);
        intent.putExtra("ch.ubique.sbb.demo_mode", CredentialStore.getInstance(context).isDemoMode());
        return intent;
    }

    @Override
    public boolean isOnline() {
        return CommonUtils.isOnline(getCalligraphyContext());
    }

    @Override
    public boolean isNetworkAvailable() {
        return CommonUtils.isNetworkAvailable(getCalligraphyContext());
    }

    @Override
    public boolean isUiReady(Context context) {
        return UiHelper.isAvailable(context);
    }

    public Intent createStartScreenIntent(Context context) {
        Intent launcherIntent = new Intent(context, StartScreenActivity.class);
        launcherIntent.setAction("Action.PopTo.StartScreen");
        // CLEAR_TOP removes activities stacked above an existing StartScreenActivity and delivers
        // this intent to that instance instead of stacking a new one.
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        return launcherIntent;
    }

    @Override
    public ModuleFeature getFeature(String module) {
        return featureManager.getFeature(module);
    }

    @Override
    public void startLifecycle() {
        if (lifecycleHelper == null) {
            lifecycleHelper = new LifecycleHelper();
        }
        lifecycleHelper.start();
    }

    @Override
    public FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void startActivityModule() {
        LifecycleHelper.register(StartScreenModule.class);
    }

    @Override
    public String getTicketingName() {
        return OfferPayload.TAG;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before every other initializer in this method.
        Initializer.init(this);

        // Captured early so localize and updateLocale have a target before any activity attaches
        // its context.
        appResources = getResources();

        // Crash reporting is registered before the remaining initializers. The default font path
        // applies to text inflated through contexts wrapped by Calligraphy, as SbbBaseActivity
        // does.
        Fabric.with(this, new Crashlytics());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/SBBWeb-Light.ttf")
                .build()
        );

        // Must be assigned before the getFeature lookup further down, which dereferences this
        // field.
        featureManager = FeatureManager.getInstance();

        AppInit.init(this);
        TrackingInitializer.init(this);

        // drop stored settings when the version changes
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty default means a first install also takes the reset path. Only keys under the
        // settings prefix are removed, so other preferences survive. The new version is stored
        // before migrateSettings runs, so this block runs again only when the stored string
        // differs.
        String releaseVersion = settings.getString("ch.sbb.mobile.android.vnext.common.SbbApplication.VERSION_NAME", "");
        if (!"9.2.4.90-RELEASE".equals(releaseVersion)) {
            SharedPreferences.Editor editor = settings.edit();
            for (String key : settings.getAll().keySet()) {
                if (key.startsWith("ch.sbb.mobile.android.vnext.settings.")) {
                    editor.remove(key);
                }
            }
            editor.putString("ch.sbb.mobile.android.vnext.common.SbbApplication.VERSION_NAME", "9.2.4.90-RELEASE").apply();
            migrateSettings();
        }

        // With readAgain true the developer preference defaults are applied on every start; the
        // Android API only fills keys that have no value yet, so existing choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.developer_preferences, true);
        RepositoryInit.init(this);

        FirebaseApp.initializeApp(this);

        // Feature initialisation is skipped in test mode; the getFeature lookup below runs in both
        // cases.
        if (!CommonUtils.isInTestMode()) {
            featureManager.init(this);
        }

        // The feature registered as "VerbindungenNeuSbbFeature" is cast to FahrplanFeature. A
        // missing feature or one of another type throws here and stops startup.
        HomescreenActivity.setActivityClass(((FahrplanFeature) getFeature("VerbindungenNeuSbbFeature")).returnClassOfFahrplanNeuActivity());

        new StartupTask(this).execute();

        // ProcessLifecycleOwner reports ON_PAUSE for the whole process after its last visible
        // activity pauses, not once per activity. The posted pause event therefore marks the app
        // leaving the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause() {
                SbbApplication.this.postEvent(AppEvents.pauseEvent());
            }
        });
    }

    public File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Starts the launcher activity in a cleared new task; throws IllegalStateException if
     * buildLauncherIntent finds none.
     */
    public void restartApp() {
        startActivity(buildLauncherIntent(this));
    }

    @Override
    public void popToStartScreen(SbbBaseActivity activity) {
        if (activity instanceof StartScreenActivity) {
            ((StartScreenActivity)activity).getSupportFragmentManager().popBackStack(StartScreenActivity2.TAG, 0);
            ((StartScreenActivity)activity).onRefreshRequested();
        }
        else {
            activity.startActivity(createStartScreenIntent(activity));
            activity.finish();
        }
    }

    @Override
    public void dismissNotifications(Context context) {
        UiHelper.clearAll(context);
    }

    @Override
    public void startTrackingModule() {
        LifecycleHelper.register(TrackingModule.class);
    }

    @Override
    public Intent createTicketingIntent(Context context, VerbindungModel verbindungModel) {
        Intent intent = new Intent(context, TicketingActivity.class);
        intent.putExtra("ch.sbb.mobile.android.vnext.ticketing.TicketingActivity.INTENT_ARG_VERBINDUNG", Parcels.wrap(verbindungModel));
        return intent;
    }

    @Override
    public Intent createFahrplanIntent(Context context, VerbindungModel verbindungModel) {
        Intent intent = new Intent(context, FahrplanActivity.class);
        // The connection extra is optional; a null model yields a plain FahrplanActivity intent.
        if (verbindungModel != null) {
            intent.putExtra("ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_VERBINDUNG", Parcels.wrap(verbindungModel));
        }
        return intent;
    }

    @Override
    public String getTicketingTag() {
        return TicketingNames.TAG;
    }

    @Override
    public boolean isDemoBuild() {
        return FeatureFlags.demoMode;
    }

    /**
     * On API 24+, when the first configured locale is unsupported, returns a new context whose
     * configuration lists only the supported locales in their original order. If none is
     * supported, the context is returned unchanged. Example: [es-ES, fr-CH, en-GB], with fr and en
     * supported, yields [fr-CH, en-GB]. Below API 24 the system locale decides: if its language is
     * supported but differs from the current one, the Resources are updated in place to a
     * language-only locale, such as fr from fr_CH, and the same context is returned.
     */
    @Override
    public Context localize(Context context) {
        Resources res = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = res.getConfiguration().getLocales();
            if (!isSupportedLocale(locales.get(0))) {
                LocaleList filteredLocales = filterSupportedLocales(locales);
                if (!filteredLocales.isEmpty()) {
                    // The fresh Configuration carries only the locales; createConfigurationContext
                    // applies it as an override on top of the existing configuration, so other
                    // settings stay.
                    Configuration tempConfiguration = new Configuration();
                    tempConfiguration.setLocales(filteredLocales);
                    context = context.createConfigurationContext(tempConfiguration);
                }
            }
        }
        else {
            android.content.res.Configuration systemConfig = android.content.res.Resources.getSystem().getConfiguration();
            Locale currentLocale = res.getConfiguration().locale;
            Locale systemLocale = systemConfig.locale;
            if (isSupportedLocale(systemLocale)) {
                if (!currentLocale.getLanguage().equals(systemLocale.getLanguage())) {
                    Locale supported = new Locale(systemLocale.getLanguage());
                    Configuration tempConfiguration = new Configuration();
                    tempConfiguration.setLocale(supported);
                    res.updateConfiguration(tempConfiguration, res.getDisplayMetrics());
                    // When the context has its own Resources object, the application-wide
                    // resources are updated too, so getAppResources returns the same language.
                    if (!res.equals(appResources)) {
                        appResources.updateConfiguration(tempConfiguration, appResources.getDisplayMetrics());
                    }
                }
            }
        }
        return context;
    }

    @Override
    public void cancelNotification(String messageId) {
        // Uses the String hashCode of the message id as the numeric notification id, so equal
        // strings always map to the same id.
        UiHelper.cancel(messageId.hashCode());
    }

    @Override
    public Notification createNotification(String fromToAsStringForHashCode) {
        return UiHelper.createNotification(fromToAsStringForHashCode);
    }

    @Override
    public Intent createPrivacyIntent(Context context) {
        return AgbActivity.createPrivacyIntent(context);
    }

    @Override
    public void stopLifecycle() {
        // Same lazy creation as startLifecycle, so stop may be the first call on the helper.
        if (lifecycleHelper == null) {
            lifecycleHelper = new LifecycleHelper();
        }
        lifecycleHelper.stop();
    }

    /**
     * These three overloads forward bus events, integer keys and app events unchanged to the
     * static EventBus.
     */
    @Override
    public void postEvent(BusEvent event) {
        EventBus.post(event);
    }

    @Override
    public void postEvent(int key) {
        EventBus.post(key);
    }

    @Override
    public void postEvent(AppEvent event) {
        EventBus.post(event);
    }

    /**
     * Matches by language code only and ignores region and script. For example, de-CH and de-DE
     * both pass if "de" is in SUPPORTED_LANGUAGES.
     */
    public boolean isSupportedLocale(Locale l) {
        for (int i = 0; i < LanguageConfig.SUPPORTED_LANGUAGES.length; i++) {
            if (LanguageConfig.SUPPORTED_LANGUAGES[i].equals(l.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the supported locales in their original priority order. The result can be an empty
     * LocaleList, which both callers check before applying it.
     */
    public LocaleList filterSupportedLocales(LocaleList locales) {
        List<Locale> supported = new ArrayList<>(locales.size());
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);
            if (isSupportedLocale(locale)) {
                supported.add(locale);
            }
        }
        return new LocaleList(supported.toArray(new Locale[supported.size()]));
    }

    @Override
    public void updateLocale(Resources res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = res.getConfiguration().getLocales();
            if (!isSupportedLocale(locales.get(0))) {
                LocaleList filteredLocales = filterSupportedLocales(locales);
                if (!filteredLocales.isEmpty()) {
                    Configuration tempConfiguration = new Configuration();
                    tempConfiguration.setLocales(filteredLocales);
                    res.updateConfiguration(tempConfiguration, res.getDisplayMetrics());
                    if (!res.equals(appResources)) {
                        appResources.updateConfiguration(tempConfiguration, appResources.getDisplayMetrics());
                    }
                }
            }
        }
    }

    @Override
    public Intent createFahrplanNeuIntent(Context context, VerbindungModel oldVerbindungDto) {

        FahrplanFeature fahrplanFeature = (FahrplanFeature) getFeature("VerbindungenNeuSbbFeature");

        Intent intent = fahrplanFeature.createFahrplanIntent(context);

        if (oldVerbindungDto != null) {
            String from = oldVerbindungDto.getAbfahrt();
            String to = oldVerbindungDto.getAnkunft();

            if (StringUtils.isNotBlank(from)) {
                StandortModel abfahrt = new StandortModel();
                abfahrt.setDisplayName(oldVerbindungDto.getAbfahrt());
                abfahrt.setType(StandortDto.Type.UNKNOWN);
                intent.putExtra("ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuActivity.INTENT_ARG_DEPARTURE", Parcels.wrap(abfahrt));
            }

            if (StringUtils.isNotBlank(to)) {
                StandortModel ankunft = new StandortModel();
                ankunft.setDisplayName(oldVerbindungDto.getAnkunft());
                ankunft.setType(StandortDto.Type.UNKNOWN);
                intent.putExtra("ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuActivity.INTENT_ARG_DESTINATION", Parcels.wrap(ankunft));

            }

            // A null via list skips all via extras; an empty list adds none.
            if (oldVerbindungDto.getVias() != null) {
                if (oldVerbindungDto.getVias().size() > 0) {
                    StandortModel via = new StandortModel();
                    via.setDisplayName(oldVerbindungDto.getVias().get(0));
                    via.setType(StandortDto.Type.UNKNOWN);
                    intent.putExtra("ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuActivity.INTENT_ARG_VIA", Parcels.wrap(via));
                }

                if (oldVerbindungDto.getVias().size() > 1) {
                    StandortModel via1 = new StandortModel();
                    via1.setDisplayName(oldVerbindungDto.getVias().get(1));
                    via1.setType(StandortDto.Type.UNKNOWN);
                    intent.putExtra("ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuActivity.INTENT_ARG_VIA1", Parcels.wrap(via1));
                }

                if (oldVerbindungDto.getVias().size() > 2) {
                    StandortModel via2 = new StandortModel();
                    via2.setDisplayName(oldVerbindungDto.getVias().get(2));
                    via2.setType(StandortDto.Type.UNKNOWN);
                    intent.putExtra("ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuActivity.INTENT_ARG_VIA2", Parcels.wrap(via2));
                }
            }

        }

        return intent;
    }

    @Override
    public Intent createUserIntent(Context context) {
        return new Intent(context, UserActivity.class);
    }

    @Override
    public Intent createTicketingForStop(Context context, HaltestelleVerbundInfoDto verbundInfoModel, TravelMode travelMode) {

        Intent intent = new Intent(context, TicketingActivity.class);
        // The stop info and travel mode are put as extras directly, not wrapped with Parceler like
        // the connection-based intents.
        intent.putExtra("ch.sbb.mobile.android.vnext.ticketing.TicketingActivity.INTENT_ARG_HALTESTELLE", verbundInfoModel);
        intent.putExtra("ch.sbb.mobile.android.vnext.ticketing.TicketingActivity.INTENT_ARG_TRAVEL", travelMode);

        return intent;
    }

    @Override
    public Intent createFahrplanForUrl(Context context, String url) {
        // The URL goes in as a plain string extra, and the intent is built against the application
        // rather than the given context.
        Intent intent = new Intent(this, FahrplanActivity.class);
        intent.putExtra("ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_FAHRT_ACTION_URL", url);
        return intent;
    }

    @Override
    public OfferPayload createOfferPayload(BilletteContainerModel billetteContainer, BillettModel billett, ArtikelAngebotModel angebotDto, boolean exportOffers) {
        return OfferPayload.create(billetteContainer, billett, angebotDto, exportOffers);
    }

    @Override
    public boolean isFeatureEnabled(String name) {
        return featureManager.isEnabled(name);
    }

    @Override
    public void showNotification(String title, String message, String notificationId) {
        UiHelper.showNotification(title, message, notificationId);
    }

    @Override
    public void showNotification(String title, String from, String to, String notificationId) {
        UiHelper.showNotification(title, from, to, notificationId);
    }

    @Override
    public void cancelNotification(String from, String to) {
        // The id is the hashCode of from and to joined without a separator; for example, "A" and
        // "B" hash the string "AB".
        UiHelper.cancel((from+to).hashCode());
    }

    @Override
    public Intent createAgbIntent(Context context, int title, int resource) {
        // Combines a custom action with an explicit AgbActivity component. The title and resource
        // values go in as int extras under the keys "title" and "resource".
        Intent intentAGB = new Intent("ch.sbb.mobile.android.vnext.agbs.SHOW", null, context, AgbActivity.class);
        intentAGB.putExtra("title", title);
        intentAGB.putExtra("resource", resource);
        return intentAGB;
    }

    @Override
    public void openFahrplan(Context context, VerbindungModel verbindungModel) {
        FahrplanActivity.start(context, verbindungModel);
    }

    @Override
    public void bindFragment(View root, Fragment fragment) {
        LifecycleHelper.bindFragment(root, fragment);
    }

    @Override
    public void setCurrentActivity(FragmentActivity activity) {
        // Holds the reference returned by getCurrentActivity; no code in this class clears it.
        currentActivity = activity;
    }

    @Override
    public boolean isPreview() {
        return FeatureFlags.previewMode;
    }

    @Override
    public void setFeature(String name) {
        featureManager.setFeature(name);
    }

    @Override
    public String getAppName() {
        return "TransitApp";
    }

    @Override
    public String getAppVariant() {
        return "transit-app-preview";
    }
}
