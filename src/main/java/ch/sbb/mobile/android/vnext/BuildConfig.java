package ch.sbb.mobile.android.vnext;

/** Build constants the code reads (the Android build would generate this class). */
public final class BuildConfig {
  /** Feature modules loaded by reflection (FeatureRegistry); none is in this build. */
  public static final String[] OPTIONAL_FEATURE_CLASSES = new String[] {};
}
