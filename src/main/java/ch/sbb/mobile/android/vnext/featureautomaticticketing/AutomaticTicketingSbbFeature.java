/*
 * The automatic ticketing feature plugged into the app's module framework. onStartup creates a
 * static SDK manager that activities read through getAutomaticTicketingSdkManager, so it must run
 * before them and before getVersionName, onLogout or onNavigationMenuLegal. An active flag follows
 * activate and deactivate calls and is forwarded to the module from the dynamic module creator,
 * which also passes it on when the module is created. The class also builds the subscription
 * summary text, opens user screens to edit payment or personal data, and blocks logout during trip
 * states.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ch.sbb.mobile.android.repository.common.ModuleContext;
import ch.sbb.mobile.android.repository.features.dto.FeatureInfoDto;
import ch.sbb.mobile.android.vnext.common.ApplicationInterface;
import ch.sbb.mobile.android.vnext.common.DialogHelper;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.featureautomaticticketing.module.AutomaticTicketingModule;
import ch.sbb.mobile.android.vnext.featureautomaticticketing.module.AutomaticTicketingModules;
import ch.sbb.mobile.android.vnext.featureautomaticticketing.sdk.AutomaticTicketingSdk;
import ch.sbb.mobile.android.vnext.featureautomaticticketing.sdk.SdkState;
import ch.sbb.mobile.android.vnext.featureautomaticticketing.view.TicketingDialogs;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleCreator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;
import ch.sbb.mobile.android.vnext.startscreen.modules.SbbFeatureClass;
import ch.sbb.mobile.android.vnext.startscreen.modules.quickaccess.QuickAccessTileItem;
import ch.sbb.mobile.android.vnext.ticketing.common.models.AboType;
import ch.sbb.mobile.android.vnext.ticketing.common.models.VerbundAboModel;
import ch.sbb.mobile.android.vnext.user.data.local.CredentialStore;

import com.google.android.gms.common.util.ArrayUtils;

import shared.common.app.core.ui.feature.AppFeature;

import com.annimon.stream.Stream;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

@SbbFeatureClass
public class AutomaticTicketingSbbFeature extends ModuleFeature implements AppFeature {

    /**
     * Static and shared by all instances; each onStartup replaces it.
     */
    private static AutomaticTicketingSdk automaticTicketingSdkManager;
    private FeatureInfoDto featureInfoDto;
    private AutomaticTicketingModule module;
    private boolean active;
    private static final String ACTION_EDIT_PERSONAL_DATA = "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_PERSONAL_DATA";
    private static final String ACTION_EDIT_PAYMENT_METHOD = "ch.sbb.mobile.android.vnext.user.UserActivity.ACTION_EDIT_PAYMENT_METHOD";
    private static final String INTENT_DATA_USER = "ch.sbb.mobile.android.vnext.user.UserActivity.INTENT_DATA_USER";
    private Set<QuickAccessTileItem> mTileItems;
    private ApplicationInterface sbbApplicationInterface = (ApplicationInterface) ServiceLocator.getApplication();

    public AutomaticTicketingSbbFeature() {
        super();
        Set<QuickAccessTileItem> tiles = new HashSet<>();
        tiles.add(new AutomaticTicketingTileItem());
        // A single tile, exposed as a set that cannot be modified.
        mTileItems = Collections.unmodifiableSet(tiles);
    }

    @Override
    public String getFeatureId() {
        return "EASY_RIDE";
    }

    /**
     * Starts with a label for the port subscription type (half fare, first or second class GA,
     * otherwise full price). When abos is non-empty it appends them sorted, joined by " / ", each
     * as "name:" plus its zones, then six non-breaking spaces. For example, half fare with A on
     * zone 10 and B on all zones gives the half-fare label, ", A: " plus the zone label and " 10",
     * then " / B: " plus the all-zones text and a space, then the six spaces.
     */
    public static String getAbosString(Set<VerbundAboModel> abos, AboType portAboType, Context context) {
        StringBuilder bravaZoAboString = new StringBuilder();

        if (portAboType == AboType.HALBTAX) {
            bravaZoAboString.append(context.getString(StringIds.easy_ride_user_info_half_fare));
        } else if (portAboType == AboType.GA_ERSTE) {
            bravaZoAboString.append(context.getString(StringIds.label_myabos_ga_1st));
        } else if (portAboType == AboType.GA_ZWEITE) {
            bravaZoAboString.append(context.getString(StringIds.label_myabos_ga_2nd));
        } else {
            bravaZoAboString.append(context.getString(StringIds.easy_ride_user_info_full_price));
        }

        if (abos != null && abos.size() > 0) {
            // Collect abos to be displayed, start with "verbund"
            StringBuilder verbundAbos = new StringBuilder();
            // sorted() uses the natural ordering of the abo models.
            Stream.of(abos).sorted().forEachIndexed((i, abo) -> {
                if (i > 0) {
                    verbundAbos.append(" / ");
                }

                verbundAbos.append(abo.getDisplayName()).append(":");

                // All-zones wins over the zone set; an abo with neither gets only "name:".
                if (abo.isAllZones()) {
                    verbundAbos.append(" ").append(context.getString(StringIds.abo_for_all_zones)).append(" ");
                } else if (abo.getZones() != null) {
                    Set<String> zones = abo.getZones();
                    // One zone gets the zone label; several are comma-joined without it, in the
                    // set's iteration order.
                    if (zones.size() == 1) {
                        verbundAbos.append(" ").append(context.getString(StringIds.bravazo_abonnement_zone))
                                .append(" ").append(zones.iterator().next());
                    } else {
                        // Zones
                        verbundAbos.append(" ");
                        Stream.of(zones).forEachIndexed((j, s) -> {
                            if (j > 0) {
                                verbundAbos.append(", ");
                            }

                            verbundAbos.append(s);
                        });
                    }
                }
            });

            // Append verbund abos to bravazo abo
            if (StringUtils.isNotEmpty(bravaZoAboString) && StringUtils.isNotEmpty(verbundAbos)) {
                bravaZoAboString.append(", ");
            }
            bravaZoAboString.append(verbundAbos.toString());
            // trailing non-breaking spaces
            bravaZoAboString.append("\u00A0").append("\u00A0").append("\u00A0").append("\u00A0").append("\u00A0").append("\u00A0");
        }

        return bravaZoAboString.toString();
    }

    public static AutomaticTicketingSdk getAutomaticTicketingSdkManager() {
        return automaticTicketingSdkManager;
    }

    @Override
    public void activateFeature() {
        active = true;
        if (module != null) {
            module.onFeatureActivated();
        }
    }

    @Override
    public ModuleCreator createDynamicModuleCreator(ModuleContext moduleContext, String moduleId) {

        // Each call to the creator replaces the stored module, and the new module is told the
        // current state at once, so activation changes made earlier still reach it.
        return (context, moduleSettings) -> {
            this.module = new AutomaticTicketingModule(context, moduleSettings);
            if (active) {
                this.module.onFeatureActivated();
            } else {
                this.module.onFeatureDeactivated();
            }
            return this.module;
        };
    }

    @Override
    public void deactivateFeature(FeatureInfoDto featureInfoDto) {
        // The info passed with the deactivation is kept for getFeatureInfoDto.
        this.featureInfoDto = featureInfoDto;
        active = false;
        if (module != null) {
            module.onFeatureDeactivated();
        }
    }

    /**
     * Opens the user activity with the edit-payment action and the current user wrapped with
     * Parceler under the user data key; doEditPersonalDataAction does the same with its own
     * action.
     */
    public void doEditPaymentAction(Context context) {
        Intent userIntent = sbbApplicationInterface.getUserActivityIntent(context);
        userIntent.setAction(ACTION_EDIT_PAYMENT_METHOD);
        Bundle paymentBundle = new Bundle();
        paymentBundle.putParcelable(INTENT_DATA_USER, Parcels.wrap(CredentialStore.getInstance(ServiceLocator.getApplication()).getUser()));
        userIntent.putExtras(paymentBundle);
        context.startActivity(userIntent);
    }

    public void doEditPersonalDataAction(Context context) {
        Intent userIntent = sbbApplicationInterface.getUserActivityIntent(context);
        userIntent.setAction(ACTION_EDIT_PERSONAL_DATA);
        Bundle personalDataBundle = new Bundle();
        personalDataBundle.putParcelable(INTENT_DATA_USER, Parcels.wrap(CredentialStore.getInstance(ServiceLocator.getApplication()).getUser()));
        userIntent.putExtras(personalDataBundle);
        context.startActivity(userIntent);
    }

    /**
     * Does nothing until the module creator has produced a module.
     */
    public void enableModule() {
        if (module != null) {
            module.enable();
        }
    }

    public FeatureInfoDto getFeatureInfoDto() {
        return featureInfoDto;
    }

    @Override
    public ModuleDefinition getModuleDefinition() {
        return AutomaticTicketingModules.MODULE_DEFINITION;
    }

    @Override
    public Set<QuickAccessTileItem> getTileItems() {
        return mTileItems;
    }

    @Override
    public String getVersionName() {
        return automaticTicketingSdkManager.getVersionName();
    }

    @Override
    public boolean isFeatureActive() {
        return active;
    }

    @Override
    public boolean onLogout(FragmentActivity currentActivity) {

        SdkState state = automaticTicketingSdkManager.getState();
        // States from check-in through tracking to check-out; in any of them logout is refused, a
        // dialog explains why, and false is returned. Otherwise the SDK logs out and true is
        // returned.
        SdkState[] lastStatus = {
                SdkState.ON_CHECKING_IN,
                SdkState.ON_TRACKING,
                SdkState.ON_TRACKING_IDLE,
                SdkState.ON_TRACKING_IDLE_NO_LOCATION_SERVICE,
                SdkState.ON_CHECKING_OUT
        };

        if (ArrayUtils.contains(lastStatus, state)) {
            DialogHelper.showDialog(TicketingDialogs.createLogoutNotPossibleDialog(currentActivity), null, currentActivity);
            return false;
        } else {
            automaticTicketingSdkManager.logout();
            return true;
        }
    }

    @Override
    public boolean onNavigationMenuLegal() {
        return automaticTicketingSdkManager.isRegistered();
    }

    @Override
    public void onStartup(Application application, boolean isFeatureActive, FeatureInfoDto featureInfoDto) {
        // Stores the startup state and creates the SDK manager from the application context, which
        // must happen before any other use of that static field.
        this.active = isFeatureActive;
        this.featureInfoDto = featureInfoDto;
        automaticTicketingSdkManager = new AutomaticTicketingSdk(application.getApplicationContext());
    }

    @Override
    public void startFromNotification(Context context) {
        // Opening from a notification uses the skip-onboarding start, so context must be an
        // Activity.
        AutomaticTicketingOnboardingAndAgbActivity.startSkippingOnboarding(context);
    }
}
