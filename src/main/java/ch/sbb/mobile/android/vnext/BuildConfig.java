package ch.sbb.mobile.android.vnext;

/** Build constants the code reads (the Android build would generate this class). */
public final class BuildConfig {
  /** Feature modules loaded by reflection (FeatureRegistry). */
  public static final String[] OPTIONAL_FEATURE_CLASSES = new String[] {
      "ch.sbb.mobile.android.vnext.moduletravelcockpit.TravelCockpitSbbFeature"};
}
