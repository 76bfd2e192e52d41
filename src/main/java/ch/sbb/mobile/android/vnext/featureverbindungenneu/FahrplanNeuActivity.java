/*
 * Hosts the timetable search screen and seeds its shared view model with a departure, a
 * destination, up to three via locations and a search time. A fresh start reads these from intent
 * extras: as plain strings and numbers when the caller sets the ViaDi flag, or as wrapped parcels
 * otherwise. A recreation reads them back from the bundle that onSaveInstanceState wrote. Either
 * path then loads the current position if an endpoint is a location placeholder, or searches right
 * away. Only a fresh start attaches the fragment.
 */
package ch.sbb.mobile.android.vnext.featureverbindungenneu;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;

import android.support.v4.util.Pair;

import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;
import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.util.DateParser;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.ui.FahrplanFragment;

import com.annimon.stream.Stream;

import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;
import org.threeten.bp.LocalDateTime;

public class FahrplanNeuActivity extends SbbBaseActivity {

  private final SbbApplication2 appState = (SbbApplication2) ServiceLocator.getInstance();
  private FahrplanNeuViewModel viewModel;

  /**
   * Used as the prefix of every intent and state key below. The saved-state bundle reuses the
   * intent keys for the locations.
   */
  private static final String TAG = "ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuActivity";
  public static final String INTENT_ARG_DEPARTURE = TAG + ".INTENT_ARG_DEPARTURE";
  public static final String INTENT_ARG_DESTINATION = TAG + ".INTENT_ARG_DESTINATION";
  public static final String INTENT_ARG_VIA = TAG + ".INTENT_ARG_VIA";
  public static final String INTENT_ARG_VIA1 = TAG + ".INTENT_ARG_VIA1";
  public static final String INTENT_ARG_VIA2 = TAG + ".INTENT_ARG_VIA2";
  public static final String INTENT_ARG_TIME = TAG + ".INTENT_ARG_TIME";
  public static final String INTENT_ARG_AB_MODE = TAG + ".INTENT_ARG_AB_MODE";

  public static final String STATE_TIME = TAG + ".STATE_TIME";
  public static final String STATE_TIME_IS_DEPARTURE = TAG + ".STATE_TIME_IS_DEPARTURE";

  // Placeholder for the current position, only when location is available
  private StandortModel createEmptyLocation() {
    // Returning null when location is off leaves that endpoint empty instead of filling it with a
    // placeholder.
    if (!appState.isLocationEnabled()) {
      return null;
    }
    StandortModel currentPositionLocation = new StandortModel();
    currentPositionLocation.setItemType(StandortModel.ItemType.LOCATION);
    // The ItemType LOCATION makes the caller load the current position instead of searching, and
    // the LOADING status marks the position as not yet known.
    currentPositionLocation.setStatus(StandortModel.Status.LOADING);
    currentPositionLocation.setType(StandortDto.Type.ADDRESS);
    return currentPositionLocation;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.activity_fahrplanneu);
    viewModel = ViewModelProviders.of(this).get(FahrplanNeuViewModel.class);

    // A non-null bundle means the activity is being recreated, so the values written by
    // onSaveInstanceState take precedence over the original intent.
    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    } else {
      readIntentArgs(getIntent());
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelable(INTENT_ARG_DEPARTURE, Parcels.wrap(viewModel.getFromLocation().getValue()));
    outState.putParcelable(INTENT_ARG_DESTINATION, Parcels.wrap(viewModel.getToLocation().getValue()));
    // Only the first three vias are saved, under VIA, VIA1 and VIA2 in list order; any via beyond
    // index 2 is not written.
    Stream.of(viewModel.getViaLocations().getValue())
        .forEachIndexed((i, loc) -> {
      if (i == 0) {
        outState.putParcelable(INTENT_ARG_VIA, Parcels.wrap(loc));
      } else if (i == 1) {
        outState.putParcelable(INTENT_ARG_VIA1, Parcels.wrap(loc));
      } else if (i == 2) {
        outState.putParcelable(INTENT_ARG_VIA2, Parcels.wrap(loc));
      }
    });
    FahrplanNeuTarget callback = viewModel.getCallback();
    // The target is stored as its type number, or -1 for none. restoreState uses that number as an
    // index into FahrplanNeuTarget.values().
    outState.putInt(
        "ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuVonNachFragment.STATE_TARGET",
        callback == null ? -1 : callback.getType());
    Pair times = viewModel.getSearchTimes().getValue();
    // The time is written only when it is set; without it, restoreState falls back to now and to
    // departure mode.
    if (times != null) {
      LocalDateTime time = (LocalDateTime) times.first;
      boolean isDeparture = (Boolean) times.second;
      outState.putSerializable(STATE_TIME, time);
      outState.putBoolean(STATE_TIME_IS_DEPARTURE, isDeparture);
    }
  }

  private void restoreState(Bundle savedInstanceState) {

    StandortModel departureLoc =
        Parcels.unwrap(savedInstanceState.getParcelable(INTENT_ARG_DEPARTURE));
    viewModel.getFromLocation().setValue(departureLoc);
    StandortModel destinationLoc =
        Parcels.unwrap(savedInstanceState.getParcelable(INTENT_ARG_DESTINATION));
    viewModel.getToLocation().setValue(destinationLoc);

    // Missing vias are skipped, so gaps close up: a bundle with VIA and VIA2 but no VIA1 restores
    // as a two-element list.
    LinkedList<StandortModel> viaLocations = new LinkedList<>();
    StandortModel via1Loc = Parcels.unwrap(savedInstanceState.getParcelable(INTENT_ARG_VIA));
    if (via1Loc != null) {
      viaLocations.add(via1Loc);
    }
    StandortModel via2Loc = Parcels.unwrap(savedInstanceState.getParcelable(INTENT_ARG_VIA1));
    if (via2Loc != null) {
      viaLocations.add(via2Loc);
    }
    StandortModel via3Loc = Parcels.unwrap(savedInstanceState.getParcelable(INTENT_ARG_VIA2));
    if (via3Loc != null) {
      viaLocations.add(via3Loc);
    }
    viewModel.getViaLocations().setValue(viaLocations);

    int targetType = savedInstanceState.getInt(
        "ch.sbb.mobile.android.vnext.verbindungenneu.FahrplanNeuVonNachFragment.STATE_TARGET", -1);
    if (targetType != -1) {
      viewModel.setCallback(FahrplanNeuTarget.values()[targetType]);
    }

    LocalDateTime date = (LocalDateTime) savedInstanceState.getSerializable(STATE_TIME);
    if (date == null) {
      date = DateParser.now();
    }
    boolean isDeparture = savedInstanceState.getBoolean(STATE_TIME_IS_DEPARTURE, true);
    viewModel.getSearchTimes().setValue(new Pair(date, isDeparture));

    // A LOCATION-typed endpoint is a current-position placeholder, so the position must be loaded
    // before any search; otherwise the restored query is searched at once.
    if ((departureLoc != null && departureLoc.getItemType() == StandortModel.ItemType.LOCATION)
        || (destinationLoc != null && destinationLoc.getItemType() == StandortModel.ItemType.LOCATION)) {
      viewModel.loadCurrentLocation();
    } else {
      viewModel.search(false);
    }
  }

  private void readIntentArgs(Intent intent) {

    String von = intent.getStringExtra("von");

    String nach = intent.getStringExtra("nach");

    String via = intent.getStringExtra("via");

    // The flag is read under a key named for another activity. It selects plain-extra parsing over
    // parcel unwrapping.
    boolean cameFromViaDi = intent.getBooleanExtra(
        "ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_CAME_FROM_VIADI", false);
    StandortModel departureLoc;
    StandortModel destinationLoc;
    StandortModel via1Loc = null;
    StandortModel via2Loc = null;
    StandortModel via3Loc = null;
    if (cameFromViaDi) {
      // Locations arrive as plain extras
      viewModel.setBusy(true);
      if (StringUtils.isNotEmpty(von)) {
        departureLoc = new StandortModel();
        departureLoc.setDisplayName(von);
        departureLoc.setType(StandortDto.Type.getType(intent.getStringExtra("vonType")));
        // Coordinates are read as long extras and default to 0 when absent.
        departureLoc.setLongitude(intent.getLongExtra("vonLongitude", 0));
        departureLoc.setLatitude(intent.getLongExtra("vonLatitude", 0));
        departureLoc.setExternalId(intent.getStringExtra("vonId"));
      } else {
        departureLoc = null;
      }
      if (StringUtils.isNotEmpty(nach)) {
        destinationLoc = new StandortModel();
        destinationLoc.setDisplayName(nach);
        destinationLoc.setType(StandortDto.Type.getType(intent.getStringExtra("nachType")));
        destinationLoc.setLongitude(intent.getLongExtra("nachLongitude", 0));
        destinationLoc.setLatitude(intent.getLongExtra("nachLatitude", 0));
        destinationLoc.setExternalId(intent.getStringExtra("nachId"));
      } else {
        destinationLoc = null;
      }
      // This path delivers at most one via, without coordinates, and it turns vias on.
      if (StringUtils.isNotEmpty(via)) {
        via1Loc = new StandortModel();
        via1Loc.setDisplayName(via);
        via1Loc.setType(StandortDto.Type.getType(intent.getStringExtra("viaType")));
        via1Loc.setExternalId(intent.getStringExtra("viaId"));
        viewModel.setViasEnabled(true);
      }
    } else {
      viewModel.setBusy(false);
      departureLoc = Parcels.unwrap(intent.getParcelableExtra(FahrplanNeuActivity.INTENT_ARG_DEPARTURE));
      destinationLoc = Parcels.unwrap(intent.getParcelableExtra(FahrplanNeuActivity.INTENT_ARG_DESTINATION));

      via1Loc = Parcels.unwrap(intent.getParcelableExtra(FahrplanNeuActivity.INTENT_ARG_VIA));
      via2Loc = Parcels.unwrap(intent.getParcelableExtra(FahrplanNeuActivity.INTENT_ARG_VIA1));
      via3Loc = Parcels.unwrap(intent.getParcelableExtra(FahrplanNeuActivity.INTENT_ARG_VIA2));
      // When exactly one endpoint is given, the other becomes the current-position placeholder;
      // when neither is given, only the departure gets it. For example, with only a destination,
      // the first check fills the departure, and the next check then finds both set and changes
      // nothing. If location is off, createEmptyLocation returns null and the endpoint stays
      // empty.
      if (departureLoc == null && destinationLoc != null) {
        departureLoc = createEmptyLocation();
      }
      if (destinationLoc == null && departureLoc != null) {
        destinationLoc = createEmptyLocation();
      } else if (departureLoc == null) {
        departureLoc = createEmptyLocation();
      }

    }

    viewModel.getFromLocation().setValue(departureLoc);
    viewModel.getToLocation().setValue(destinationLoc);
    LinkedList<StandortModel> viaLocations = new LinkedList<>();
    // The second and third vias are kept only when a first via exists; with VIA missing, VIA1 and
    // VIA2 are ignored even if present.
    if (via1Loc != null) {
      viaLocations.add(via1Loc);
      if (via2Loc != null) {
        viaLocations.add(via2Loc);
      }
      if (via3Loc != null) {
        viaLocations.add(via3Loc);
      }
      viewModel.setViasEnabled(true);
    }
    viewModel.getViaLocations().setValue(viaLocations);


    // A missing extra defaults to true, which this code treats as departure mode, matching
    // restoreState's default.
    boolean isAb = intent.getBooleanExtra(INTENT_ARG_AB_MODE, true);

    // The time arrives as a wrapped string of epoch milliseconds that Long.parseLong converts; a
    // non-numeric string throws NumberFormatException, and an absent extra means now.
    String timeString = Parcels.unwrap(intent.getParcelableExtra(INTENT_ARG_TIME));
    LocalDateTime date;
    if (timeString != null) {
      date = DateParser.fromMillis(Long.parseLong(timeString));
    } else {
      date = DateParser.now();
    }
    viewModel.getSearchTimes().setValue(Pair.create(date, isAb));


    // This is the same dispatch as in restoreState: a placeholder endpoint triggers location
    // loading, and otherwise the query is searched immediately.
    if ((departureLoc != null && departureLoc.getItemType() == StandortModel.ItemType.LOCATION)
        || (destinationLoc != null && destinationLoc.getItemType() == StandortModel.ItemType.LOCATION)) {
      viewModel.loadCurrentLocation();
    } else {
      viewModel.search(false);
    }

    // The fragment is added only on a fresh start; after recreation the fragment manager restores
    // the existing one.
    replaceFragment(FahrplanFragment.newInstance(), FahrplanFragment.TAG, true);

  }
}
