/*
 * Static factory for the travel cockpit's dependencies. Each provide method builds a new object on
 * every call and caches nothing, so two presenters never share a Navigator, settings or analytics
 * helper. Most dependencies are built on the application context and connectivity supplied by
 * AuthModule, and the community presenters take the SBB singleton. Navigators read the
 * configuration stored by init at the moment they are built, so init must run before any navigator
 * or presenter is requested, or they receive null.
 */
package com.cyletec.ui.sbb.dagger;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.ui.profile.utility.ImageHelper;
import com.cyletec.ui.sbb.AnalyticsHelper;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.assistant.presenter.TravelAssistantPresenter;
import com.cyletec.ui.sbb.cockpit.community.CommunityDetailPresenter;
import com.cyletec.ui.sbb.cockpit.community.CommunityListPresenter;
import com.cyletec.ui.sbb.cockpit.highlights.presenter.HighlightsPresenter;
import com.cyletec.ui.sbb.cockpit.model.RegistrationInteractor;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.cockpit.onboarding.OnboardingPresenter;
import com.cyletec.ui.sbb.cockpit.persistence.AppSettings;
import com.cyletec.ui.sbb.cockpit.persistence.AppSettingsImplement;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitPreferencesRepository;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitRegistrationRepository;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings;
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration;
import com.cyletec.ui.sbb.data.DebugRepository;
import com.cyletec.ui.sbb.data.JourneyRepository;
import com.cyletec.ui.sbb.data.VibeRepository;
import com.cyletec.ui.sbb.data.source.DebugSource;
import com.cyletec.ui.sbb.data.source.JourneySource;
import com.cyletec.ui.sbb.data.source.VibeSource;

public class TravelCockpitModule {
    /**
     * Set only by init and read by provideNavigator on each call; it holds null until init runs.
     */
    private static TravelCockpitConfiguration travelCockpitConfiguration;
    private static ImageHelper imageHelper;

    /**
     * Private so the class cannot be instantiated; all access goes through the static methods.
     */
    private TravelCockpitModule() {
    }

    /**
     * Each call returns a new preferences-backed repository, so RegistrationInteractor and
     * TravelAssistantPresenter each get their own instance.
     */
    public static CockpitRegistrationRepository appRegistrationRepository() {
        return new CockpitPreferencesRepository(AuthModule.provideApplicationContext());
    }

    /**
     * Initializes dependencies with the passed in custom {@link TravelCockpitConfiguration}.
     *
     * @param configuration configuration
     */
    public static void init(TravelCockpitConfiguration configuration) {
        // Replacing the configuration affects only navigators built afterwards, since each
        // Navigator receives the reference that was current when it was constructed.
        travelCockpitConfiguration = configuration;
    }

    public static AnalyticsHelper provideAnalyticsHelper(){
        return new AnalyticsHelper(AuthModule.provideApplicationContext(), AuthModule.provideConnectivity());
    }

    public static AppSettings provideAppSettings() {
        return new AppSettingsImplement(AuthModule.provideApplicationContext());
    }

    public static CommunityListPresenter provideCampaignSettingPresenter() {
        // Builds a fresh Navigator for this presenter and passes the shared SBB instance.
        return new CommunityListPresenter(provideNavigator(), SBB.getInstance());
    }

    public static CockpitSettings provideCockpitSettings() {
        return new CockpitSettings(AuthModule.provideApplicationContext());
    }

    public static DebugRepository provideDebugRepository() {
        return new DebugSource(AuthModule.provideApplicationContext());
    }

    public static HighlightsPresenter provideHighlightsPresenter() {
        // All four dependencies are created anew here, including a new JourneyRepository and
        // settings object.
        return new HighlightsPresenter(provideNavigator(), provideCockpitSettings(), provideInternalAnalyticsHelper(), provideJourneyRepository());
    }

    public static InternalAnalyticsHelper provideInternalAnalyticsHelper() {
        return new InternalAnalyticsHelper(AuthModule.provideApplicationContext(), AuthModule.provideConnectivity());
    }

    public static JourneyRepository provideJourneyRepository() {
        return new JourneySource(AuthModule.provideApplicationContext());
    }

    public static Navigator provideNavigator() {
        // Passes the static configuration as it stands now; before init this is null.
        return new Navigator(travelCockpitConfiguration);
    }

    public static OnboardingPresenter provideOnboardingPresenter() {
        return new OnboardingPresenter(provideNavigator(), AuthModule.provideConnectivity());
    }

    public static CommunityDetailPresenter provideOptinPresenter() {
        return new CommunityDetailPresenter(provideNavigator(), SBB.getInstance());
    }

    public static RegistrationInteractor provideRegistrationInteractor() {
        return new RegistrationInteractor(appRegistrationRepository());
    }

    public static TravelAssistantPresenter provideTravelAssistantPresenter() {
        // Receives both the plain and the internal analytics helper, plus new registration,
        // settings and app settings objects built for this call only.
        return new TravelAssistantPresenter(provideNavigator(), provideCockpitSettings(), provideAnalyticsHelper(), provideInternalAnalyticsHelper(), appRegistrationRepository(), provideAppSettings());
    }

    public static VibeRepository provideVibeRepository() {
        return new VibeSource(AuthModule.provideApplicationContext());
    }
}
