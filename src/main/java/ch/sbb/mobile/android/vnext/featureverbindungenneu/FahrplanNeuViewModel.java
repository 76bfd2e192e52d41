/*
 * Android view model behind a connection search screen. It holds the from, to and via locations,
 * the search time and the filter settings as LiveData, and runs searches through
 * VerbindungenRepository on the io scheduler, handling results on the main thread. Results become
 * one list of overview items, with date headers between days and LOAD or ERROR placeholders at
 * either end. loadEarlier and loadLater page through that list using the URLs returned by the last
 * search, so they do nothing until a search has succeeded. Filters exist as a working copy and a
 * saved copy, and restoreSavedFilters commits the saved copy and searches again.
 */
package ch.sbb.mobile.android.vnext.featureverbindungenneu;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;

import android.support.v4.util.Pair;

import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.repository.common.geo.CoordinateConverter;
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungInformationDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungPreisInformationenDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungReferencesDto;
import ch.sbb.mobile.android.vnext.common.AppErrorFactory;
import ch.sbb.mobile.android.vnext.common.CollectionUtils;
import ch.sbb.mobile.android.vnext.common.LocationAvailability;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.util.DateParser;
import ch.sbb.mobile.android.vnext.common.location.LocationProvider;
import ch.sbb.mobile.android.vnext.fahrplan.mapper.VerbindungReferencesMapper;
import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityFilter;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;
import ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItem;
import ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TransportServiceAttributeFilter;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.user.account.store.CredentialStore;

import com.crashlytics.android.Crashlytics;

import data.backend.core.android.repository.fahrplan.settings.FahrplanSettings;
import data.backend.core.android.repository.fahrplan.settings.FahrplanSettingsFactory;
import data.backend.core.android.repository.fahrplan.verbindungen.VerbindungenRepository;
import data.backend.core.android.repository.fahrplan.verbindungen.api.VerbindungenApi;
import data.backend.core.android.repository.ticketing.preise.PreiseRepository;
import data.backend.core.android.repository.ticketing.preise.api.PreiseApi;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FahrplanNeuViewModel extends AndroidViewModel {
    static final String TAG = FahrplanNeuViewModel.class.getName();

    /**
     * Used only for the permission and location-enabled checks in loadCurrentLocation.
     */
    private final LocationAvailability connectivity = (LocationAvailability) ServiceLocator.get();
    /**
     * Holds the search, paging and price requests. Every search() clears it, which cancels any of
     * these requests still pending.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Bound to the Looper of the thread that constructs the view model. insertItems uses it to
     * publish the list a second time on a later message.
     */
    private final Handler handler = new Handler();
    /**
     * The first value is the chosen time. The second value selects departure (true) or arrival
     * mode; search() treats a null second value as true.
     */
    private final MutableLiveData<Pair<LocalDateTime, Boolean>> searchTimes = new MutableLiveData<>();
    private final MutableLiveData<StandortModel> fromLocation = new MutableLiveData<>();
    private final MutableLiveData<StandortModel> toLocation = new MutableLiveData<>();
    private final MutableLiveData<List<StandortModel>> viaLocations = new MutableLiveData<>();
    private final VerbindungenRepository searchService;
    private final PreiseRepository priceService;
    private final LocationProvider locationProvider;
    private final FahrplanSettings settings;
    final MutableLiveData<List<OverviewItem>> overviewItems = new MutableLiveData<>();
    final MutableLiveData<ViewState> viewState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> filterWarning = new MutableLiveData<>();
    private final MutableLiveData<AppError> error = new MutableLiveData<>();
    final MutableLiveData<StandortModel> currentLocation = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    final MutableLiveData<Pair<Boolean, Boolean>> dateWarning = new MutableLiveData<>();
    /**
     * Wall-clock milliseconds of the last successful initial search. Paging does not update it.
     */
    long lastUpdate;
    private Resources resources;
    private Callback callback;
    /**
     * The location request, kept apart from subscriptions so that a new search does not cancel a
     * pending location lookup.
     */
    private Subscription subscription;

    /**
     * Working filter values. search() reads these, and updateFilterWarning checks them.
     */
    private boolean viasEnabled;
    private AccessibilityFilter accessibilityFilter;
    private List<MeansOfTransport> meansOfTransport;
    private List<TransportServiceAttributeFilter> transportAttributes;

    /**
     * Pending filter values edited through the setSaved* methods. They take effect only when
     * restoreSavedFilters copies them into the working fields.
     */
    private boolean savedViasEnabled;
    private AccessibilityFilter savedAccessibilityFilter;
    private List<MeansOfTransport> savedMeansOfTransport;
    private List<TransportServiceAttributeFilter> savedTransportAttributes;

    /**
     * Paging URLs from the last response. Null or empty means there is nothing more to load in
     * that direction. search() and handleError reset both to null.
     */
    String laterUrl = null;
    String earlierUrl = null;

    /**
     * Re-entry guards for paging. search() sets both to true, so paging calls are ignored until
     * its result arrives.
     */
    boolean loadingEarlier = false;
    boolean loadingLater = false;
    /**
     * Only stored and read back; nothing in this class acts on it.
     */
    private boolean busy;

    /**
     * Tells insertItems and mergeItems which end of the list new connections belong to.
     */
    enum LoadDirection {
        INITIAL,
        EARLIER,
        LATER,
    }

    /**
     * Builds both repositories with the app's BCP 47 language tag and its credential store. It
     * then reads each filter setting twice, once for the working fields and once for the saved
     * fields.
     */
    public FahrplanNeuViewModel(Application application) {
        super(application);
        resources = application.getResources();
        final Context applicationContext = application.getApplicationContext();
        final String languageTag = resources.getString(R.string.language_tag_bcp47);
        final CredentialStore credentialStore = CredentialStore.getInstance(applicationContext);
        searchService = new VerbindungenRepository(new VerbindungenApi(applicationContext, languageTag, credentialStore));
        priceService = new PreiseRepository(new PreiseApi(applicationContext, languageTag, credentialStore));
        locationProvider = new LocationProvider(applicationContext);
        settings = FahrplanSettingsFactory.create(applicationContext);

        viasEnabled = settings.isViasEnabled();
        accessibilityFilter = settings.getAccessibilityFilter();
        meansOfTransport = settings.getMeansOfTransport();
        transportAttributes = settings.getTransportServiceAttributes();

        savedViasEnabled = settings.isViasEnabled();
        savedAccessibilityFilter = settings.getAccessibilityFilter();
        savedMeansOfTransport = settings.getMeansOfTransport();
        savedTransportAttributes = settings.getTransportServiceAttributes();
        // Publishes the initial warning so observers see the stored filter state before any search
        // runs.
        updateFilterWarning();
    }

    private void updateFilterWarning() {
        // True when any means-of-transport or service-attribute filter is set, or when the
        // accessibility filter is one of the three restrictive values. For example, an empty list,
        // no attributes and SELBSTAENDIG still gives true.
        filterWarning.setValue(!CollectionUtils.isEmpty(meansOfTransport)
                || accessibilityFilter == AccessibilityFilter.SELBSTAENDIG
                || accessibilityFilter == AccessibilityFilter.FAHRPERSONAL
                || accessibilityFilter == AccessibilityFilter.VORANMELDUNG
                || !CollectionUtils.isEmpty(transportAttributes));
    }

    private Iterable<String> getMeansOfTransportFilters() {
        // Returns null rather than an empty list. StringUtils.join then yields null, so search()
        // passes a null filter string instead of an empty one.
        if (meansOfTransport == null) {
            return null;
        }
        List<String> filterKeys = new LinkedList<>();
        // Maps each entry to its filter key. search() joins the keys with commas, so keys "a" and
        // "b" become "a,b".
        for (MeansOfTransport meansOfTransport : this.meansOfTransport) {
            filterKeys.add(meansOfTransport.getFilter());
        }
        return filterKeys;
    }

    /**
     * Same contract as getMeansOfTransportFilters: null in gives a null joined string.
     */
    private Iterable<String> getTransportAttributeFilters() {
        if (transportAttributes == null) {
            return null;
        }
        List<String> filterKeys = new LinkedList<>();
        for (TransportServiceAttributeFilter transportAttribute : transportAttributes) {
            filterKeys.add(transportAttribute.getKey());
        }
        return filterKeys;
    }

    public MutableLiveData<StandortModel> getToLocation() {
        return toLocation;
    }

    public MutableLiveData<List<OverviewItem>> getOverviewItems() {
        return overviewItems;
    }

    public void setViasEnabled(boolean viasEnabled) {
        this.viasEnabled = viasEnabled;
    }

    public MutableLiveData<Boolean> getFilterWarning() {
        return filterWarning;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public MutableLiveData<StandortModel> getCurrentLocation() {
        return currentLocation;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Pair<Boolean, Boolean>> getDateWarning() {
        return dateWarning;
    }

    public boolean isBusy() {
        return busy;
    }

    public MutableLiveData<ViewState> getViewState() {
        return viewState;
    }

    public MutableLiveData<Pair<LocalDateTime, Boolean>> getSearchTimes() {
        return searchTimes;
    }

    public MutableLiveData<StandortModel> getFromLocation() {
        return fromLocation;
    }

    public List<MeansOfTransport> getMeansOfTransport() {
        return meansOfTransport;
    }

    public MutableLiveData<List<StandortModel>> getViaLocations() {
        return viaLocations;
    }

    public Callback getCallback() {
        return callback;
    }

    public boolean hasBicycleFilter() {
        // Reads the working attributes, not the saved ones, so it reflects the last committed
        // filter. It requires transportAttributes to be non-null.
        return transportAttributes.contains(TransportServiceAttributeFilter.BICYCLE);
    }

    public Boolean getViasEnabled() {
        return viasEnabled;
    }

    /**
     * Changes only the saved filters, so nothing is searched until restoreSavedFilters. The
     * bicycle attribute is dropped from the saved list, while any other saved attributes stay.
     */
    public void resetSearch() {
        setSavedViasEnabled(false);
        setBicycleFilter(false);
        setSavedMeansOfTransport(null);
        setSavedAccessibilityFilter(null);
    }

    public void swapLocations() {
        StandortModel fromTemp = fromLocation.getValue();
        StandortModel toTemp = toLocation.getValue();
        fromLocation.setValue(toTemp);
        toLocation.setValue(fromTemp);

        // The via list is reversed in place, so the route runs in the opposite direction, and then
        // published again.
        List<StandortModel> viaTemp = viaLocations.getValue();
        if (!CollectionUtils.isEmpty(viaTemp)) {
            Collections.reverse(viaTemp);
            viaLocations.setValue(viaTemp);
        }

        // Runs a full search that clears the list instead of refreshing it in place.
        search(false);
    }

    /**
     * Publishes a "my location" StandortModel via setLocationStatus. Each outcome also passes
     * through setCurrentLocation, which may replace endpoints and start a search.
     */
    public void loadCurrentLocation() {
        if (!connectivity.hasLocationPermission()) {
            setLocationStatus(StandortModel.Status.PERMISSION_DENIED, null);
            return;
        }

        if (!connectivity.isLocationEnabled()) {
            setLocationStatus(StandortModel.Status.OFF, null);
            return;
        }

        // Cancels a lookup still running, so only the newest request can update the status.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        StandortModel standort = currentLocation.getValue();
        // LOADING is shown only when a previous status exists and is not FOUND. The first lookup
        // (null value) and a refresh after a fix keep their current display.
        if (standort != null && standort.getStatus() != StandortModel.Status.FOUND) {
            setLocationStatus(StandortModel.Status.LOADING, null);
        }

        subscription = locationProvider.requestLocation().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Location>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Any provider failure is reported as NOT_FOUND, which isValidLocation rejects, so
                // a search using it ends in ViewState.NOTHING.
                setLocationStatus(StandortModel.Status.NOT_FOUND, null);
            }

            @Override
            public void onNext(Location location) {
                if (location != null) {
                    setLocationStatus(StandortModel.Status.FOUND, location);
                } else {
                    setLocationStatus(StandortModel.Status.NOT_FOUND, null);
                }
            }
        });
    }

    /**
     * Appends the next page after the current connections. replaceError is true when retrying from
     * an error row: the trailing ERROR item is first swapped back to a LOAD placeholder.
     */
    public void loadLater(boolean replaceError) {
        if (loadingLater) {
            return;
        }
        loadingLater = true;
        // No URL means the last page was reached. The guard is released so a later search can
        // enable paging again.
        if (StringUtils.isEmpty(laterUrl)) {
            loadingLater = false;
            return;
        }

        if (replaceError) {
            final List<OverviewItem> items = overviewItems.getValue();
            if (items == null) {
                return;
            }
            if (items.get(items.size() - 1).getItemType() == OverviewItem.ItemType.ERROR) {
                items.remove(items.size() - 1);
                // Long.MAX_VALUE is the fixed id of the trailing placeholder, and Long.MIN_VALUE
                // that of the leading one. This keeps the two rows apart from date-based header
                // ids.
                items.add(new OverviewItemModel(OverviewItem.ItemType.LOAD, Long.MAX_VALUE));
                overviewItems.setValue(items);
            }
        }

        final Subscription subscription = searchService.loadMore(laterUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VerbindungInformationDto>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                loadingLater = false;
                final List<OverviewItem> list = overviewItems.getValue();
                if (!CollectionUtils.isEmpty(list)) {
                    // The last slot normally holds the LOAD placeholder that insertItems appended,
                    // so the error row takes its place rather than hiding a connection.
                    list.set(list.size() - 1, new OverviewItemModel(OverviewItem.ItemType.ERROR, Long.MAX_VALUE));
                    overviewItems.setValue(list);
                } else {
                    // With nothing shown, the failure goes through the refresh path (true), so
                    // only dateWarning is updated.
                    handleError(AppErrorFactory.fromThrowable(throwable), true);
                }
            }

            @Override
            public void onNext(VerbindungInformationDto result) {
                // The returned later URL replaces the old one. A missing one ends paging in this
                // direction.
                laterUrl = result.getLaterUrl();
                loadingLater = false;
                insertItems(new ArrayList<OverviewItem>(VerbindungModel.create(result.getVerbindungen())), LoadDirection.LATER);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Starts a new search from the current locations, time and working filters. With
     * updateWithNotifyDataSetChanged true it refreshes in place and reports progress through
     * dateWarning: (false, true) while loading, (false, false) on success, (true, false) on
     * failure. Otherwise it clears the list and drives viewState instead.
     */
    public void search(final boolean updateWithNotifyDataSetChanged) {
        // Cancels earlier searches, pages and price loads, so a late response cannot merge into
        // the new result.
        subscriptions.clear();

        earlierUrl = null;
        laterUrl = null;

        // Both guards are set until the result arrives. If validation below returns early, they
        // stay set and paging remains blocked until a later search succeeds.
        loadingEarlier = true;
        loadingLater = true;

        if (!updateWithNotifyDataSetChanged) {
            // postValue delivers later on the main thread, so the list may still hold the old
            // items while the code below runs.
            overviewItems.postValue(new ArrayList<OverviewItem>());
            errorMessage.postValue(null);
        }

        final StandortModel fromLocation = this.fromLocation.getValue();
        final StandortModel toLocation = this.toLocation.getValue();
        // A LOCATION-type endpoint counts only once its status is FOUND, so an unresolved "my
        // location" shows the empty state instead of searching.
        if (!isValidLocation(fromLocation) || !isValidLocation(toLocation)) {
            this.viewState.setValue(ViewState.NOTHING);
            return;
        }

        // Identical start and destination are rejected before any request, using a fixed error
        // code.
        if (fromLocation.equals(toLocation)) {
            final AppError error = AppErrorFactory.create("VXA-7012", false);
            handleError(error, updateWithNotifyDataSetChanged);
            return;
        }

        if (updateWithNotifyDataSetChanged) {
            dateWarning.postValue(new Pair<>(false, true));
        } else {
            this.viewState.setValue(ViewState.LOADING);
        }

        final Pair<LocalDateTime, Boolean> searchTimes = this.searchTimes.getValue();
        final LocalDateTime searchTime;
        final boolean useTimeAsDepartureTime;
        if (searchTimes == null) {
            // no time chosen: search from now as departure time
            searchTime = DateParser.now();
            useTimeAsDepartureTime = true;
        } else {
            searchTime = searchTimes.first;
            useTimeAsDepartureTime = searchTimes.second != null ? searchTimes.second : true;
        }

        final StandortDto fromStandortDto = StandortModel.create(fromLocation);

        final StandortDto toStandortDto = StandortModel.create(toLocation);

        final List<StandortDto> vias = new ArrayList<>();
        final List<StandortModel> viaLocations = this.viaLocations.getValue();
        // Vias are sent only while they are enabled, even if via locations are still stored.
        if (viasEnabled && !CollectionUtils.isEmpty(viaLocations)) {
            vias.addAll(StandortModel.create(viaLocations));
        }

        final String meansOfTransportFilter = StringUtils.join(getMeansOfTransportFilters(), ",");
        final String transportServiceAttributeFilter = StringUtils.join(getTransportAttributeFilters(), ",");

        // Logs every search parameter to Crashlytics, but only when Fabric has been started.
        if (Fabric.isInitialized()) {
            final String viasAsString = Stream.of(vias).map(StandortDto::toString).collect(Collectors.joining(", "));
            Crashlytics.log("Load Verbindungen: from: " + fromStandortDto.toString() + " to: " + toStandortDto.toString() + " vias: " + viasAsString + " meansOfTransportfilter: " + meansOfTransportFilter + " accessbilityFilterSettings: " + (accessibilityFilter == null ? "null" : accessibilityFilter.getName()) + " searchTime: " + (searchTime != null ? searchTime.toString() : "null") + " transportServiceAttributeFilter: " + transportServiceAttributeFilter + " useTimeAsDepartureTime: " + useTimeAsDepartureTime);
        }

        final Subscription subscription = searchService.search(fromStandortDto, toStandortDto, vias, meansOfTransportFilter, accessibilityFilter, searchTime, transportServiceAttributeFilter, useTimeAsDepartureTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<VerbindungInformationDto>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    handleError(AppErrorFactory.fromThrowable(throwable), updateWithNotifyDataSetChanged);
                }

                @Override
                public void onNext(VerbindungInformationDto result) {
                    // Records the refresh time and stores the paging URLs for both directions
                    // before the guards are released.
                    lastUpdate = System.currentTimeMillis();
                    earlierUrl = result.getEarlierUrl();
                    laterUrl = result.getLaterUrl();

                    loadingEarlier = false;
                    loadingLater = false;

                    final List<OverviewItem> items = new ArrayList<OverviewItem>(VerbindungModel.create(result.getVerbindungen()));
                    // Headers and placeholders are added to a copy. items itself keeps only
                    // connections, which is what updateDateWarning and its filter expect.
                    insertItems(items, LoadDirection.INITIAL);
                    updateDateWarning(items, searchTimes);
                    // Prices are requested only after the list is published, because their handler
                    // updates whatever list is current.
                    loadPrices(result);
                    if (updateWithNotifyDataSetChanged) {
                        dateWarning.postValue(new Pair<>(false, false));
                    } else {
                        viewState.setValue(ViewState.SHOW_DATA);
                    }
                }
            });
        subscriptions.add(subscription);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Adds or removes BICYCLE in the saved attributes. A repeated check adds no duplicate, and
     * unchecking when absent does nothing. Requires savedTransportAttributes to be non-null and
     * modifiable.
     */
    public void setBicycleFilter(boolean isChecked) {
        int index = savedTransportAttributes.indexOf(TransportServiceAttributeFilter.BICYCLE);
        if (index == -1) {
            if (isChecked) {
                savedTransportAttributes.add(TransportServiceAttributeFilter.BICYCLE);
            }
        } else if (!isChecked) {
            savedTransportAttributes.remove(index);
        }
    }

    public AccessibilityFilter getAccessibilityFilter() {
        return accessibilityFilter;
    }

    public MutableLiveData<AppError> getError() {
        return error;
    }

    /**
     * load Verbindungen before current searchTimes
     */
    public void loadEarlier(boolean replaceError) {
        // Mirrors loadLater for the start of the list, using earlierUrl and the placeholder id
        // Long.MIN_VALUE.
        if (loadingEarlier) {
            return;
        }
        loadingEarlier = true;
        if (StringUtils.isEmpty(earlierUrl)) {
            loadingEarlier = false;
        } else {
            if (replaceError) {
                final List<OverviewItem> items = overviewItems.getValue();
                if (items == null) {
                    return;
                }
                // Only an error row at the top is replaced. Otherwise the list is left as is
                // before the request.
                if (items.get(0).getItemType() == OverviewItem.ItemType.ERROR) {
                    items.remove(0);
                    items.add(0, new OverviewItemModel(OverviewItem.ItemType.LOAD, Long.MIN_VALUE));
                    overviewItems.setValue(items);
                }
            }

            final Subscription subscription = searchService.loadMore(earlierUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VerbindungInformationDto>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    loadingEarlier = false;
                    List<OverviewItem> list = overviewItems.getValue();
                    if (!CollectionUtils.isEmpty(list)) {
                        // Makes sure index 0 is a placeholder and not a connection before it
                        // becomes the error row. This call does not notify observers; the setValue
                        // below does.
                        addEarlierLoader(false);
                        list = overviewItems.getValue();
                        list.set(0, new OverviewItemModel(OverviewItem.ItemType.ERROR, Long.MIN_VALUE));
                        overviewItems.setValue(list);
                    } else {
                        handleError(AppErrorFactory.fromThrowable(throwable), true);
                    }
                }

                @Override
                public void onNext(VerbindungInformationDto result) {
                    // The returned earlier URL replaces the old one. A missing one ends paging
                    // upward.
                    earlierUrl = result.getEarlierUrl();
                    loadingEarlier = false;
                    insertItems(new ArrayList<OverviewItem>(VerbindungModel.create(result.getVerbindungen())), LoadDirection.EARLIER);
                }
            });
            subscriptions.add(subscription);
        }
    }

    /**
     * add LoadingView at beginning of verbindungen list
     */
    public void addEarlierLoader(boolean notifyPosting) {
        // Mutates the current list in place. With notifyPosting false, observers learn of the new
        // row only from a later setValue.
        List<OverviewItem> items = overviewItems.getValue();
        // Skipped when the list is empty or already begins with a placeholder, so at most one
        // leading LOAD or ERROR row exists.
        if (!CollectionUtils.isEmpty(items) && items.get(0).getItemType() != OverviewItem.ItemType.LOAD && items.get(0).getItemType() != OverviewItem.ItemType.ERROR) {
            items.add(0, new OverviewItemModel(OverviewItem.ItemType.LOAD, Long.MIN_VALUE));
            if (notifyPosting) {
                overviewItems.setValue(items);
            }
        }
    }

    private boolean isValidLocation(StandortModel location) {
        // Non-null, and either a fixed place or a current-location entry whose lookup succeeded.
        return location != null && (location.getItemType() != StandortModel.ItemType.LOCATION || location.getStatus() == StandortModel.Status.FOUND);
    }

    /**
     * Merges new connections into the current list, adds date headers, and publishes the result
     * twice. The first copy goes without and the second copy with the placeholder for the loaded
     * direction.
     */
    private void insertItems(List<OverviewItem> items, LoadDirection direction) {

        List<OverviewItem> mergedAndSorted = mergeItems(items, direction, overviewItems.getValue());

        final List<OverviewItem> finalList;

        switch (direction) {
            case INITIAL: {
                // The whole list is scanned, since the initial result replaces everything.
                finalList = insertDateHeaders(0, mergedAndSorted.size() , mergedAndSorted);
                break;
            }
            case EARLIER: {
                // Scans the new items plus the first previously shown item, so a header can appear
                // where the old list now starts a later day. For example, with 3 new items the
                // loop covers indices 0 to 3, and index 3 is the old first connection.
                finalList = insertDateHeaders(0, items.size()+1, mergedAndSorted);
                break;
            }
            case LATER: {
                // Starts at the last previously shown item so its date seeds the comparison. For
                // example, with 10 merged and 4 new the loop covers indices 5 to 9.
                finalList = insertDateHeaders
                        (mergedAndSorted.size() - items.size() - 1,
                                mergedAndSorted.size(),
                                mergedAndSorted);
                break;
            }
            default:
                finalList = null;
        }

        // An empty initial result leaves the empty list posted by search(), with no placeholder
        // added.
        if(CollectionUtils.isEmpty(finalList)) {
            return;
        }

        // setValue notifies observers immediately with the list before its placeholder is added.
        overviewItems.setValue(finalList);

        switch (direction) {
            case INITIAL: {
                finalList.add(new OverviewItemModel(OverviewItem.ItemType.LOAD, Long.MAX_VALUE));
                break;
            }
            case EARLIER: {
                finalList.add(0, new OverviewItemModel(OverviewItem.ItemType.LOAD, Long.MIN_VALUE));
                break;
            }
            case LATER: {
                finalList.add(new OverviewItemModel(OverviewItem.ItemType.LOAD, Long.MAX_VALUE));
                break;
            }
        }
        // The same list instance, now including the placeholder, is posted again so observers are
        // notified a second time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                overviewItems.postValue(finalList);
            }
        });

    }

    /**
     * Commits the saved filters: it copies them into the working fields, persists them to
     * settings, and searches with them.
     */
    public void restoreSavedFilters() {
        viasEnabled = savedViasEnabled;
        accessibilityFilter = savedAccessibilityFilter;
        meansOfTransport = savedMeansOfTransport;
        transportAttributes = savedTransportAttributes;

        settings.setViasEnabled(viasEnabled);
        settings.setAccessibilityFilter(accessibilityFilter);
        settings.setMeansOfTransport(meansOfTransport);
        settings.setTransportServiceAttributes(transportAttributes);

        // Turning vias off also clears the stored via locations.
        if (!viasEnabled) {
            getViaLocations().setValue(new ArrayList<>());
        }
        this.updateFilterWarning();
        search(false);
    }

    /**
     * Only endpoints currently showing "my location" are replaced. Any status, including
     * NOT_FOUND, triggers a search, which then ends in ViewState.NOTHING if the location is not
     * FOUND.
     */
    private void setCurrentLocation(StandortModel currentLocation) {
        boolean hasFilterBeenChanged = false;
        final StandortModel fromLocationValue = this.fromLocation.getValue();
        if (fromLocationValue != null && fromLocationValue.getItemType() == StandortModel.ItemType.LOCATION) {
            this.fromLocation.setValue(currentLocation);
            hasFilterBeenChanged = true;
        }

        final StandortModel toLocationValue = this.toLocation.getValue();
        if (toLocationValue != null && toLocationValue.getItemType() == StandortModel.ItemType.LOCATION) {
            this.toLocation.setValue(currentLocation);
            hasFilterBeenChanged = true;
        }

        if (hasFilterBeenChanged) {
            search(false);
        }
    }

    /**
     * Indexes start to end refer to the input list. Each header goes into a clone at i plus the
     * number already inserted. For example, [A day1, B day2, C day2] gives [A, header, B, C]. The
     * first item scanned never gets a header, because it only seeds the date.
     */
    private List<OverviewItem> insertDateHeaders(int start, int end, List<OverviewItem> items) {

        int offset = 0;
        LocalDate lastDateTime = null;
        final ArrayList<OverviewItem> itemsClone = new ArrayList<>(items);
        // One generator serves every uniqueId call in this pass.
        final Random random = new Random();
        for (int i = start; i < end; i++) {
            OverviewItem item = items.get(i);
            // Each result carries the date for the next item and an optional header to insert
            // before this one.
            Pair<LocalDate, OverviewItemModel> result = headerFor(item, lastDateTime, itemsClone, random);
            lastDateTime = result.first;
            if (result.second != null) {
                itemsClone.add(i + offset, result.second);
                offset++;
            }
        }
        return itemsClone;
    }

    public void setSavedMeansOfTransport(List<MeansOfTransport> savedMeansOfTransport) {
        this.savedMeansOfTransport = savedMeansOfTransport;
    }

    private Pair<LocalDate, OverviewItemModel> headerFor(OverviewItem item, LocalDate lastDateTime, ArrayList<OverviewItem> items, Random random) {
        if (item instanceof VerbindungModel) {
            // Day grouping uses the planned departure minus the footpath, so a connection is
            // listed under the day its walk starts.
            LocalDate dateTime = ((VerbindungModel) item).getAbfahrtSollDateTimeMinusFootpath().toLocalDate();
            if (lastDateTime == null) {
                lastDateTime = dateTime;
                return Pair.create(lastDateTime, null);
            }
            // A header is created only when the day moves forward. A same or earlier day leaves
            // the tracked date unchanged.
            if (dateTime.isAfter(lastDateTime)) {
                // The header id is derived from the epoch day and changed by uniqueId if it is
                // already taken.
                final OverviewItemModel headerItem = new OverviewItemModel(OverviewItem.ItemType.HEADER, uniqueId(dateTime.toEpochDay(), items, random));
                // The header text is the weekday name followed by day.month.year in the device
                // locale.
                final String dateTimeString = DateParser.formatDate(dateTime, "EEEE dd.MM.yyyy", DateParser.getLocale(resources));
                headerItem.setText(dateTimeString);
                return Pair.create(dateTime, headerItem);
            }
        } else if (item.getItemType() == OverviewItem.ItemType.HEADER && lastDateTime != null) {
            // An existing header inside the scanned range advances the tracked date by one day.
            return Pair.create(lastDateTime.plusDays(1L), null);
        }
        return Pair.create(lastDateTime, null);
    }

    /**
     * Returns a new list. INITIAL ignores the old items; the other directions copy them and drop
     * the placeholder at the end being extended.
     */
    private List<OverviewItem> mergeItems(List<OverviewItem> newItems, LoadDirection loadDirection, List<OverviewItem> oldItems) {
        final List<OverviewItem> result;
        if (loadDirection == LoadDirection.INITIAL || oldItems == null) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>(oldItems);
        }

        switch (loadDirection) {
            case INITIAL: {
                result.addAll(newItems);
                break;
            }
            case EARLIER: {
                // The leading placeholder is removed only when other items exist, so a list
                // holding just one placeholder keeps it.
                if (result.size() > 1 && (result.get(0).getItemType() == OverviewItem.ItemType.LOAD || result.get(0).getItemType() == OverviewItem.ItemType.ERROR)) {
                    result.remove(0);
                }
                result.addAll(0, newItems);
                break;
            }
            case LATER: {
                if (result.size() > 1 && (result.get(result.size() - 1).getItemType() == OverviewItem.ItemType.LOAD ||
                        result.get(result.size() - 1).getItemType() == OverviewItem.ItemType.ERROR)) {
                    result.remove(result.size() - 1);
                }
                result.addAll(newItems);
                break;
            }
        }

        return result;
    }

    /**
     * Starts from the given id and retries with id plus a random offset from 0 to 999 until no
     * item in the list uses it. For example, if 100 is taken, candidates are drawn from 100 to
     * 1099.
     */
    private long uniqueId(final long id, List<OverviewItem> items, Random random) {
        long result = id;
        while (true) {
            long finalResult = result;
            long count = Stream.of(items).filter(item -> item.getId() == finalResult).count();
            if (count == 0) {
                break;
            }
            result = (long) random.nextInt(1000) + id;
        }
        return result;
    }

    public void setSavedViasEnabled(Boolean savedViasEnabled) {
        this.savedViasEnabled = savedViasEnabled;
    }

    public void setSavedAccessibilityFilter(AccessibilityFilter savedAccessibilityFilter) {
        this.savedAccessibilityFilter = savedAccessibilityFilter;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void updateDateWarning(List<OverviewItem> items, Pair<LocalDateTime, Boolean> searchTimes) {
        // The check applies only in departure mode with a chosen time and a non-empty result.
        // Every other case clears the message.
        boolean isValid = (items != null && !items.isEmpty()) && (searchTimes != null && (searchTimes.second == null || searchTimes.second));
        if (isValid) {
            List<VerbindungModel> list = Stream.of(items).filter(VerbindungModel.class::isInstance).map(VerbindungModel.class::cast).collect(Collectors.toList());
            if (list.isEmpty()) {
                errorMessage.setValue(null);
                return;
            }
            final LocalDateTime selectedTime = searchTimes.first;
            if (selectedTime == null) {
                errorMessage.setValue(null);
                return;
            }
            final LocalDate selectedDate = selectedTime.toLocalDate();
            // A match compares only getDayOfYear of the planned departure with the selected time,
            // so the year is not considered.
            if (Stream.of(list).map(VerbindungModel::getAbfahrtSollDateTime).anyMatch(dateTime -> dateTime.getDayOfYear() == selectedTime.getDayOfYear())) {
                errorMessage.setValue(null);
            } else {
                final String dateString = DateParser.formatDate(selectedDate, "EEEE dd.MM.yyyy", DateParser.getLocale(resources));
                final String timeString = DateParser.formatDateTime(selectedTime, "HH:mm", DateParser.getLocale(resources));
                // The message names the selected date and time when no connection departs on that
                // day.
                final String message = resources.getString(R.string.label_verbindungen_nichtGleichTag, dateString, timeString);
                errorMessage.setValue(message);
            }
        } else {
            errorMessage.setValue(null);
        }
    }

    /**
     * Requests prices for the connections of an initial search. A result with no connection ids
     * makes no request.
     */
    private void loadPrices(VerbindungInformationDto verbindungInformationDto) {
        final VerbindungReferencesDto verbindungReferencesDto = VerbindungReferencesMapper.map(verbindungInformationDto);
        if (CollectionUtils.isEmpty(verbindungReferencesDto.getVerbindungIds())) {
            return;
        }

        final Subscription subscription = priceService.loadPrices(verbindungInformationDto.getVerbindungPreisUrl(), verbindungReferencesDto).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VerbindungPreisInformationenDto>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // the connections stay shown without prices
            }

            @Override
            public void onNext(VerbindungPreisInformationenDto verbindungPreisInformationenDto) {
                // Prices are applied to the list current on arrival, and every connection in it
                // receives the same response object.
                final List<OverviewItem> items = overviewItems.getValue();
                if (CollectionUtils.isEmpty(items)) {
                    return;
                }
                for (OverviewItem item : items) {
                    if (item instanceof VerbindungModel) {
                        ((VerbindungModel) item).setPreisInformationen(verbindungPreisInformationenDto);
                    }
                }
                // The list is mutated in place and posted again so observers redraw the prices.
                overviewItems.postValue(items);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Builds a fresh "my location" entry for each status. Coordinates are set only for FOUND with
     * a non-null fix, converted with CoordinateConverter.
     */
    private void setLocationStatus(StandortModel.Status status, Location location) {
        StandortModel standort = new StandortModel();
        standort.setType(StandortDto.Type.ADDRESS);
        standort.setDisplayName(resources.getString(R.string.label_mylocation));
        standort.setItemType(StandortModel.ItemType.LOCATION);
        standort.setStatus(status);
        if (status == StandortModel.Status.FOUND && location != null) {
            standort.setLongitude(CoordinateConverter.toCoordinate(location.getLongitude()));
            standort.setLatitude(CoordinateConverter.toCoordinate(location.getLatitude()));
        }
        currentLocation.setValue(standort);
        setCurrentLocation(standort);
    }

    /**
     * Both paging URLs are cleared, so after any failure paging does nothing until the next
     * successful search.
     */
    private void handleError(AppError error, boolean updateWithNotifyDataSetChanged) {
        earlierUrl = null;
        laterUrl = null;

        // A refresh keeps the current list and signals only through dateWarning. A full search
        // shows the error state and empties the list.
        if (updateWithNotifyDataSetChanged) {
            dateWarning.postValue(new Pair<>(true, false));
        } else {
            this.error.setValue(error);
            this.viewState.postValue(ViewState.ERROR);
            overviewItems.postValue(new ArrayList<OverviewItem>());
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels the search, paging and price requests, then the separate location request, so no
        // callback touches this view model after it is cleared.
        subscriptions.clear();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    /**
     * Screen state for a full search: NOTHING when a location is missing or invalid, LOADING while
     * it runs, then SHOW_DATA or ERROR.
     */
    public enum ViewState {
        NOTHING,
        LOADING,
        ERROR,
        SHOW_DATA
    }
}
