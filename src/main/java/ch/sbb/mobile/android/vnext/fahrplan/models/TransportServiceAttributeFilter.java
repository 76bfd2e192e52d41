/*
 * Names four service attribute filters, each bound to a fixed key string returned by getKey, and
 * toggles their membership in a caller's list.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.util.List;

public enum TransportServiceAttributeFilter {

  BICYCLE("MIT_VELOVERLAD"), SLEEPING("MIT_SCHLAFWAGEN"), COUCHETTE("MIT_LIEGEWAGEN"), GROUPS("MIT_GRUPPENBEFOERDERUNG");

  private final String mKey;

  TransportServiceAttributeFilter(String key) {
    this.mKey = key;
  }

  public String getKey() {
    return mKey;
  }

  /**
   * When aktiv is true, the filter is added only if absent, so this path never creates duplicates.
   * Otherwise one occurrence is removed, or nothing if it is absent. The list must be mutable.
   */
  public static void setFilter(final List<TransportServiceAttributeFilter> filterList,
      TransportServiceAttributeFilter addPreferenceFilter,
      boolean aktiv) {
    if (aktiv) {
      if (!filterList.contains(addPreferenceFilter)) {
        filterList.add(addPreferenceFilter);
      }
    } else {
      filterList.remove(addPreferenceFilter);
    }
  }
}
