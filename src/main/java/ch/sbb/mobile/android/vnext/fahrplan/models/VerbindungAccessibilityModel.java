/*
 * Builds spoken texts for one connection by prefixing values from a VerbindungModel with localized
 * labels from resources. All six strings are computed once in the constructor, so later changes to
 * the VerbindungModel or the locale do not show up. getAccessibilitySummary joins them into one
 * sentence.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.content.res.Resources;

import ch.sbb.mobile.android.vnext.common.util.DateParser;

import ch.sbb.mobile.android.preview.R;

public class VerbindungAccessibilityModel {

  private final String mAbfahrtAccessibility;

  private final String mAnkunftAccessibility;

  private final String mAbfahrtTimeAccessibility;

  private final String mAnkunftTimeAccessibility;

  private final String mAbfahrtDateAccessibility;

  private final String mDurationAccessibility;

  public VerbindungAccessibilityModel(Resources resources, VerbindungModel verbindungModel) {

    // Each text is the label, one space, then the value. A null value becomes the text "null"
    // through string concatenation.
    mAbfahrtAccessibility = resources.getString(R.string.accessibility_label_verbindungfrom) + " " + verbindungModel.getAbfahrt();
    mAnkunftAccessibility = resources.getString(R.string.accessibility_label_verbindungto) + " " + verbindungModel.getAnkunft();

    mAbfahrtTimeAccessibility = resources.getString(R.string.accessibility_label_departure) + " " + verbindungModel.getAbfahrtTime();
    mAnkunftTimeAccessibility = resources.getString(R.string.accessibility_label_arrival) + " " + verbindungModel.getAnkunftTime();
    // Only the date part of the planned departure is formatted; the time is already covered by the
    // departure time text.
    mAbfahrtDateAccessibility = resources.getString(R.string.accessibility_label_at)
        + " "
        + DateParser.formatDate(verbindungModel.getAbfahrtSollDateTime()
        .toLocalDate(), resources);
    mDurationAccessibility = resources.getString(R.string.accessibility_label_duration) + " " + verbindungModel.getDurationAccessibility();
  }

  public String getAbfahrtAccessibility() {
    return mAbfahrtAccessibility;
  }

  public String getAbfahrtDateAccessibility() {
    return mAbfahrtDateAccessibility;
  }

  public String getAbfahrtTimeAccessibility() {
    return mAbfahrtTimeAccessibility;
  }

  /**
   * Joins the parts with spaces and commas. With labels F, T, D, A, At, Dur and values a to f, the
   * result is "F a T b, D c A d, At e, Dur f".
   */
  public CharSequence getAccessibilitySummary() {
    return mAbfahrtAccessibility
        + " "
        + mAnkunftAccessibility
        + ", "
        + mAbfahrtTimeAccessibility
        + " "
        + mAnkunftTimeAccessibility
        + ", "
        + mAbfahrtDateAccessibility
        + ", "
        + mDurationAccessibility;
  }

  public String getAnkunftAccessibility() {
    return mAnkunftAccessibility;
  }

  public String getAnkunftTimeAccessibility() {
    return mAnkunftTimeAccessibility;
  }

  public String getDurationAccessibility() {
    return mDurationAccessibility;
  }
}
