/*
 * Accuracy request level with a numeric weight, HIGH 10 and BALANCED 5, so higher accuracy has the
 * larger weight.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

public enum PositioningAccuracyLevel {
    @SerializedName("high")
    HIGH(10), @SerializedName("balanced")
    BALANCED(5);

    final int weight;

    PositioningAccuracyLevel(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }
}
