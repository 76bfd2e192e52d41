/*
 * Wraps a list of FeatureInfoDto; getFeatures returns null if nothing has filled the field.
 */
package ch.sbb.mobile.android.repository.features.dto;

import java.util.List;

public class FeaturesInfoDto {
    private List<FeatureInfoDto> features;

    public List<FeatureInfoDto> getFeatures() {
        return features;
    }

}
