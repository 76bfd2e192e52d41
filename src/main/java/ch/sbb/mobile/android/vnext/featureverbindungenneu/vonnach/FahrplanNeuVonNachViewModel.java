/*
 * Holds the suggestion list for the from/to station picker. loadSuggestions runs the provider on a
 * background thread. Results reach setSuggestionsForType through the SuggestionListener, which is
 * given this view model. Entries are kept per ItemType in itemsByType, and rebuildItems flattens
 * them into the items LiveData. The add, update and remove methods change the provider and the
 * map, then rebuild. onCleared detaches the listener.
 */
package ch.sbb.mobile.android.vnext.featureverbindungenneu.vonnach;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.vnext.common.CollectionUtils;
import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel.ItemType;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel.Status;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.provider.SuggestionProvider;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.provider.StationSuggestionProvider;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.R;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.vonnach.items.LoadingItem;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.vonnach.items.ListItem;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.vonnach.items.SeparatorItem;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.vonnach.items.StandortItem;
import ch.sbb.mobile.android.vnext.user.data.store.CredentialStore;

import core.shared.module.base.data.standorte.source.station.StationRepositoryImpl;
import core.shared.module.base.data.standorte.source.history.HistoryRepositoryImpl;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FahrplanNeuVonNachViewModel extends AndroidViewModel {

    private static final String LOG_TAG = FahrplanNeuVonNachViewModel.class.getName();
    /**
     * ServiceLocator.get() must return an SbbApplication2, or the cast fails when the view model
     * is created. It is used only for isConnected().
     */
    private final SbbApplication2 connectivityChecker = (SbbApplication2) ServiceLocator.get();
    private final SuggestionProvider suggestionProvider;
    final MutableLiveData<Boolean> loading;
    String query;
    private final MutableLiveData<List<ListItem>> items;
    /**
     * Lists are keyed by ItemType. They may be missing or empty, and either case is treated as no
     * entries.
     */
    final Map<ItemType, List<ListItem>> itemsByType;
    private final int noInputLimit;
    private final int withInputLimit;
    private final boolean locationEnabled;

    public FahrplanNeuVonNachViewModel(Application application, boolean locationEnabled) {
        super(application);
        this.items = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.itemsByType = new HashMap<>();
        this.locationEnabled = locationEnabled;
        // Result caps passed to the provider: noInputLimit for an empty query, withInputLimit
        // otherwise.
        this.noInputLimit = application.getResources().getInteger(R.integer.standorte_no_input);
        this.withInputLimit = application.getResources().getInteger(R.integer.standorte_with_input);
        CredentialStore credentialStore = CredentialStore.getInstance(application);
        String language = application.getResources().getString(R.string.language_tag_bcp47);
        StationRepositoryImpl stationRepository = new StationRepositoryImpl(application, language, credentialStore);
        HistoryRepositoryImpl historyRepository = new HistoryRepositoryImpl(application);
        this.suggestionProvider = new StationSuggestionProvider(historyRepository, stationRepository, locationEnabled);
        SuggestionListener listener = new SuggestionListener(this);
        // The listener is attached only after the provider is fully built.
        this.suggestionProvider.setListener(listener);
    }

    /**
     * Concatenates LOCATION, FAVORITE, HISTORY and SERVICE in that order and puts a SeparatorItem
     * after each non-empty group. Each separator gets the list size at that point, which is its
     * own index. For example, 2 favorites and 1 history item give [fav, fav, Sep(2), hist,
     * Sep(4)].
     */
    private void rebuildItems(){
        List<ListItem> listItems = new ArrayList<>();
        List<ListItem> locations = itemsByType.get(ItemType.LOCATION);
        if(!CollectionUtils.isEmpty(locations)){
            listItems.addAll(locations);
            listItems.add(new SeparatorItem(listItems.size()));
        }
        List<ListItem> favorites = itemsByType.get(ItemType.FAVORITE);
        if(!CollectionUtils.isEmpty(favorites)){
            listItems.addAll(favorites);
            listItems.add(new SeparatorItem(listItems.size()));
        }
        List<ListItem> history = itemsByType.get(ItemType.HISTORY);
        if(!CollectionUtils.isEmpty(history)){
            listItems.addAll(history);
            listItems.add(new SeparatorItem(listItems.size()));
        }
        List<ListItem> recommendations = itemsByType.get(ItemType.SERVICE);
        if(!CollectionUtils.isEmpty(recommendations)){
            listItems.addAll(recommendations);
            listItems.add(new SeparatorItem(listItems.size()));
        }

        // postValue works from any thread, so the listener callback and the main thread can both
        // rebuild.
        this.items.postValue(listItems);
    }

    public void addToHistory(StandortModel item){
        // Removes the item from FAVORITE whatever its current type is, then retypes it as HISTORY
        // and appends it to the end of that group.
        removeFromType(ItemType.FAVORITE, item);
        item.setItemType(ItemType.HISTORY);
        suggestionProvider.save(item);
        appendToType(ItemType.HISTORY, item);
        rebuildItems();
    }

    /**
     * Synchronized because provider callbacks can arrive from background threads. Null or empty
     * suggestions store an empty list for the type.
     */
    final synchronized void setSuggestionsForType(ItemType itemType, @Nullable final List<StandortModel> suggestions, boolean showGpsOnInit) {
        List<StandortItem> newStationItems;
        if(CollectionUtils.isEmpty(suggestions)){
            newStationItems = new ArrayList<>();
        } else {
            newStationItems = Stream.of(suggestions)
                    .map(StandortItem::new)
                    .collect(Collectors.toList());
        }
        itemsByType.put(itemType, new ArrayList<>(newStationItems));

        // The LOCATION entry is replaced on every call, also when itemType is LOCATION. It holds
        // one loading placeholder only when location is disabled, the device is connected and
        // showGpsOnInit is set. Otherwise it is emptied.
        if(!locationEnabled && connectivityChecker.isConnected()&& showGpsOnInit){
            List<ListItem> loading = new ArrayList<>();
            loading.add(new LoadingItem(Long.MIN_VALUE, new StandortModel(Status.LOADING, ItemType.LOCATION)));
            itemsByType.put(ItemType.LOCATION, loading);
        } else {
            itemsByType.put(ItemType.LOCATION, new ArrayList<>());
        }

        rebuildItems();
    }

    public void updateEntry(StandortModel item) {
        // The provider receives a DTO of the item. Locally the item is only removed from its
        // current group, not re-added.
        suggestionProvider.updateEntry(item.createDto());
        removeFromType(item.getItemType(), item);
        rebuildItems();
    }

    public MutableLiveData<List<ListItem>> getItems() {
        return items;
    }

    private void removeFromType(ItemType listType, StandortModel item) {
        List<ListItem> listItems = this.itemsByType.get(listType);
        if (CollectionUtils.isEmpty(listItems)) {
            return;
        }
        else {
            // Copies the list, so the list previously stored in the map is never modified. The
            // copy replaces it below.
            listItems = new ArrayList<>(listItems);
        }

        Iterator i = listItems.iterator();
        while (i.hasNext()) {
            ListItem listItem = (ListItem) i.next();
            // Removes every StandortItem whose model equals the item. Loading and separator items
            // are kept.
            if (listItem instanceof StandortItem && ((StandortItem)listItem).getStandort().equals(item)) {
                i.remove();
            }
        }

        this.itemsByType.put(listType, listItems);
    }

    public void loadSuggestions(String query) {
        this.query = query;
        // setValue must be called on the main thread. The provider call then runs on a background
        // thread.
        this.loading.setValue(true);
        AsyncTask.execute(() -> {
            try {
                // A null or empty query uses noInputLimit.
                suggestionProvider.loadSuggestions(query, StringUtils.isEmpty(query) ? noInputLimit : withInputLimit);
            } catch (final AppError e) {
                // Only the error path resets loading here, and the error is logged and not
                // rethrown.
                loading.postValue(false);
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        });
    }


    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void addToFavorites(StandortModel item) {
        // Reads the current type before it is overwritten, so the item leaves its old group before
        // joining FAVORITE.
        removeFromType(item.getItemType(), item);
        item.setItemType(ItemType.FAVORITE);
        suggestionProvider.save(item);
        appendToType(ItemType.FAVORITE, item);
        rebuildItems();
    }

    public void deleteStandort(StandortModel item) {
        // Only the provider is told. itemsByType and the posted list are not changed here.
        suggestionProvider.delete(item);
    }

    private void appendToType(ItemType listType, StandortModel item) {
        // Unlike removeFromType, this adds to the stored list in place, creating it if absent.
        List<ListItem> listItems = itemsByType.get(listType);
        if(listItems == null){
            listItems = new ArrayList<>();
        }
        StandortItem newItem = new StandortItem(item);
        listItems.add(newItem);
        itemsByType.put(listType, listItems);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes the listener so provider callbacks no longer reach this view model after it is
        // cleared.
        suggestionProvider.setListener(null);
    }
}
