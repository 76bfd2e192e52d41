/*
 * Registers the CALSARA_ABOS feature, keeps its on/off flag, runs a background sync at startup and
 * formats a traveler's abonnements as one display line. onStartup stores the active state and
 * starts the sync, which combines a CKM number request with a CalsaRaAbos request. The sync runs
 * again whenever the first request returns TRUE and the second returns a non-empty string.
 * getAbosString is a static helper that joins the abo type label with each abo's zones. Logout and
 * the sync-done check both go through the shared TravelersSyncManager.
 */
package ch.sbb.mobile.android.vnext.featureswisspassabos;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import android.support.v4.util.Pair;

import ch.sbb.mobile.android.repository.common.ModuleContext;
import ch.sbb.mobile.android.repository.features.dto.FeatureInfoDto;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.featureswisspassabos.requests.CkmNumberRequest;
import ch.sbb.mobile.android.vnext.featureswisspassabos.requests.CalsaRaAbosRequest;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleCreator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.SbbFeatureClass;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;
import ch.sbb.mobile.android.vnext.ticketing.common.models.AboType;
import ch.sbb.mobile.android.vnext.ticketing.common.models.VerbundAboModel;

import shared.mobile.android.app.core.features.FeatureContract;
import shared.mobile.android.app.core.travelers.TravelersSyncManager;

import com.annimon.stream.Stream;

import rx.Single;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@SbbFeatureClass
public class CalsaRaAbosSbbFeature extends ModuleFeature implements FeatureContract {

    private boolean active;

    /**
     * For HALBTAX and two abos, this builds for example "<halfprice label>, A: 10, 11 / B: <all
     * zones label> ". Other types add no label, and null or empty abos give only the label, which
     * may be an empty string.
     */
    public static String getAbosString(Set<VerbundAboModel> abos, AboType type, Context context) {
        StringBuilder abosType = new StringBuilder();

        if (type == AboType.HALBTAX) {
            abosType.append(context.getString(R.string.label_halfprice));
        } else if (type == AboType.GA_ERSTE) {
            abosType.append(context.getString(R.string.label_ga_first));
        } else if (type == AboType.GA_ZWEITE) {
            abosType.append(context.getString(R.string.label_ga_second));
        }

        if (abos != null && abos.size() > 0) {
            StringBuilder abosString = new StringBuilder();
            // Abos are sorted in their natural order and separated by " / ", and each starts with
            // its display name and a colon.
            Stream.of(abos).sorted().forEachIndexed((i, abo) -> {
                if (i > 0) {
                    abosString.append(" / ");
                }
                abosString.append(abo.getDisplayName());
                abosString.append(":");
                // All-zones takes precedence over the zone list, and a null zone set adds nothing
                // after the colon.
                if (abo.isAllZones()) {
                    abosString.append(" ").append(context.getString(R.string.abo_for_all_zones)).append(" ");
                } else if (abo.getZones() != null) {
                    Set<String> zones = abo.getZones();
                    // A single zone is preceded by the zone label, while several zones are listed
                    // comma-separated without it.
                    if (zones.size() == 1) {
                        abosString.append(" ").append(context.getString(R.string.bravazo_abonnement_zone)).append(" ").append(zones.iterator().next());
                    } else {
                        abosString.append(" ");
                        Stream.of(zones).forEachIndexed((j, zone) -> {
                            if (j > 0) {
                                abosString.append(", ");
                            }
                            abosString.append(zone);
                        });
                    }
                }
            });

            // The comma goes between the label and the abos only when both parts have text.
            if (StringUtils.isNotEmpty(abosType) && StringUtils.isNotEmpty(abosString)) {
                abosType.append(", ");
            }
            abosType.append(abosString.toString());
        }
        return abosType.toString();
    }

    @Override
    public String getFeatureId() {
        return "CALSARA_ABOS";
    }

    @Override
    public ModuleDefinition getModuleDefinition() {
        // No start-screen module is contributed, and createDynamicModuleCreator likewise returns
        // null.
        return null;
    }

    @Override
    public void onStartup(Application app, boolean activeState, FeatureInfoDto featureInfoDto) {
        this.active = activeState;

        // The sync starts whatever the active state is.
        syncCKMNumberAndCalsaRaAbos();
    }

    private void syncCKMNumberAndCalsaRaAbos() {
        // zip waits for both requests and pairs their results; if either fails, the failure
        // handler receives the error and no pair is emitted.
        Single.zip(
                Single.create(new CkmNumberRequest(false)),
                Single.create(new CalsaRaAbosRequest()),
                Pair::new
        ).subscribe(res -> {
            Boolean successful = res.first;
            String money = res.second;

            // While the first result is TRUE and the second is non-empty, the whole sync starts
            // again, so it repeats until one of these conditions fails or a request errors.
            if (Boolean.TRUE.equals(successful) && !StringUtils.isEmpty(money)) {
                syncCKMNumberAndCalsaRaAbos();
            }
        }, failure -> {
            // sync errors are ignored
        });
    }

    @Override
    public void activateFeature() {
        active = true;
    }

    @Override
    public void deactivateFeature(FeatureInfoDto featureInfo) {
        active = false;
    }

    @Override
    public boolean isFeatureActive() {
        return active;
    }

    @Override
    public ModuleCreator createDynamicModuleCreator(ModuleContext context, String moduleId) {
        return null;
    }

    @Override
    public boolean onLogout(FragmentActivity activity) {
        // Resets the shared travelers sync state when the user logs out.
        TravelersSyncManager.getInstance(activity.getApplicationContext()).reset();
        return true;
    }

    public boolean isTravelersSyncDone() {
        // Uses the application context, so it can be called without an activity.
        return TravelersSyncManager.getInstance(ServiceLocator.getApplication().getApplicationContext()).isSyncDone();
    }


}
