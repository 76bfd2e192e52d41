/*
 * Plugs the trips-and-tickets feature into the start screen's module system and offers it to other
 * features through TripsAndTicketsFeatureApi. Most API calls are passed on to mModule and are
 * ignored, or answered with false, while no module is set; the callback form of getVerbindung
 * instead reports that no connection is available. onStartup starts MyTripManager initialisation
 * in the background and keeps a reference to the travel cockpit feature when the application has
 * one. The static getMergedErstattungsZustand folds the refund states of several tickets into one
 * state.
 */
package ch.sbb.mobile.android.vnext.tripsandtickets;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.util.Log;

import ch.sbb.mobile.android.repository.common.ModuleContext;
import ch.sbb.mobile.android.repository.fahrplan.mytrip.VerbindungCallback;
import ch.sbb.mobile.android.repository.features.dto.FeatureInfoDto;
import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.fahrplan.models.MyTripModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;
import ch.sbb.mobile.android.vnext.mytrip.MyTripManager;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleCreator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;
import ch.sbb.mobile.android.vnext.startscreen.modules.SbbFeatureClass;
import ch.sbb.mobile.android.vnext.startscreen.modules.quickaccess.QuickAccessTileItem;
import ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.RefundState;
import ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel;
import ch.sbb.mobile.android.vnext.tripsandtickets.module.TripsAndTicketsModule;
import ch.sbb.mobile.android.vnext.tripsandtickets.module.TripsAndTicketsModuleDefinitions;
import ch.sbb.mobile.android.vnext.tripsandtickets.ui.TripsAndTicketsFragment;

import shared.featureinterfaces.TravelCockpitNotifier;
import shared.featureinterfaces.TripsAndTicketsFeatureApi;

import com.annimon.stream.function.Function;

import rx.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SbbFeatureClass
public class TripsAndTicketsSbbFeature extends ModuleFeature implements TripsAndTicketsFeatureApi {

	private static final String TAG = TripsAndTicketsSbbFeature.class.getSimpleName();

	/**
	 * Package-private and not set in this class; every method that uses it checks for null first.
	 */
	TripsAndTicketsModule mModule;
    /**
     * Built once in the constructor and wrapped as unmodifiable, so getTileItems can return it
     * directly without callers changing the set.
     */
    private final Set<QuickAccessTileItem> mTileItems;
    /**
     * Stays null unless onStartup finds a feature registered as "TravelCockpitSbbFeature".
     */
    TravelCockpitNotifier travelCockpitNotifier;

	public TripsAndTicketsSbbFeature() {
        Set<QuickAccessTileItem> tileItems = new HashSet<>();

        tileItems.add(new TripsAndTicketsTileItem());
        mTileItems = Collections.unmodifiableSet(tileItems);
	}

	@Override
	public boolean canShowDisableModuleDialog() {
		return true;
	}

	@Override
	public void syncedAxonCards(List<List<String>> axonCards) {
		if (mModule != null) {
			mModule.onAxonCardsSynced(axonCards);
		}
	}

	@Override
	public boolean gotNonAxonCards() {
		if (mModule != null) {
			return mModule.hasNonAxonCards();
		} else {
			return false;
		}
	}

	@Override
	public void scrollToAxonCard(String axonCardId) {
		if (mModule != null) {
			mModule.scrollToAxonCard(axonCardId);
		}
	}
	@Override
	public void getVerbindung(StandortModel von, StandortModel nach) {
		if (mModule != null) {
            mModule.loadVerbindung(von, nach);
        }
	}

    /**
     * Unlike the other forwarding methods, this one answers the callback when no module exists, so
     * the caller is not left waiting; callback must not be null in that case.
     */
    @Override
    public void getVerbindung(String abfahrtId, String vonNachKey, VerbindungCallback callback) {
        if (mModule != null) {
            mModule.loadVerbindung(abfahrtId, vonNachKey, callback);
        } else {
            callback.onVerbindungUnavailable();
        }
    }

	@Override
	public void addNewTrip(MyTripModel trip) {
		if (mModule != null) {
			mModule.addNewTrip(trip);
		}
	}

    @Override
    public Fragment getTripsAndTicketsFragment(TicketConfirmationModel ticketConfirmationModel, ArtikelAngebotModel requestedOffer) {
        return TripsAndTicketsFragment.newInstanceForConfirmation(ticketConfirmationModel, requestedOffer);
    }

    /**
     * Initialisation runs on the io scheduler and completes on the main thread; success does
     * nothing and an error is only logged, so startup never waits for or fails on it.
     */
    @Override
    public void onStartup(final Application app, boolean featureEnabled, FeatureInfoDto featureInfoDto) {
        // Early init of my trips
        MyTripManager.getInstance().initialize().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(()-> {
            // No operation
        }, e -> Log.e(TAG, e.getMessage(), e));

        // The cast requires the Application to be an SbbApplication2; any other type throws
        // ClassCastException.
        SbbApplication2 sbbApplication = (SbbApplication2) app;
        if(sbbApplication.hasFeature("TravelCockpitSbbFeature")) {
            travelCockpitNotifier = (TravelCockpitNotifier) sbbApplication.getFeature("TravelCockpitSbbFeature");
        }

    }

	/**
	 * context and moduleId are not used; each call builds a new creator bound to this feature.
	 */
	@Override
	public ModuleCreator createDynamicModuleCreator(ModuleContext context, String moduleId) {
		return new TripsAndTicketsModuleCreator(this);
	}

    @Override
    public ModuleDefinition getModuleDefinition() {
        return TripsAndTicketsModuleDefinitions.MODULE_DEFINITION;
    }

    @Override
    public Set<QuickAccessTileItem> getTileItems() {
        return mTileItems;
    }

    /**
     * True if at least one ticket has exactly refundState; distinct only drops repeats and does
     * not change the answer. A null element in the list fails when getRefundState is called on it.
     */
    private static boolean containsRefundState(List<BillettModel> billetModels, RefundState refundState) {
        return com.annimon.stream.Stream.of(billetModels)
                .map((Function<BillettModel, RefundState>) BillettModel::getRefundState)
                .distinct()
                .filter(refundState2 -> refundState2 == refundState)
                .findFirst()
                .isPresent();
    }

    /**
     * Liefert den zusammengefassten Erstattungszustand der Liste von Billetten
     *
     * @return       den zusammengefassten Erstattungszustand der Liste
     */
    public static RefundState getMergedErstattungsZustand(List<BillettModel> billetts) {
        // States are checked in priority order. Example: [PENDING, COMPLETE] gives PENDING;
        // [COMPLETE, COMPLETE] gives COMPLETE; [COMPLETE, NORMAL] is not all complete but contains
        // COMPLETE, so it gives PARTIALLY; [NORMAL] gives NORMAL. An empty list gives COMPLETE,
        // because allMatch holds when there are no elements.
        RefundState result;
        if (billetts == null) {
            return RefundState.NORMAL;
        }
        if ( containsRefundState(billetts, RefundState.PENDING)) {
            result = RefundState.PENDING;
        } else if (containsRefundState(billetts, RefundState.PARTIALLY)) {
            result = RefundState.PARTIALLY;
        } else if (com.annimon.stream.Stream.of(billetts)
                .map((Function<BillettModel, RefundState>) BillettModel::getRefundState)
                .distinct()
                .allMatch((com.annimon.stream.function.Predicate<RefundState>) refundState -> refundState == RefundState.COMPLETE)) {
            result = RefundState.COMPLETE;
        } else if (containsRefundState(billetts, RefundState.COMPLETE)) {
            result = RefundState.PARTIALLY;
        } else {
            result = RefundState.NORMAL;
        }

        return result;
    }
}
