/*
 * Immutable triple set in the constructor; getType turns the free-form name into a fixed Type by
 * comparing it with the enum constant names.
 */
package com.cyletec.model.domain.profile;

/**
 * One named value of the user's profile statistics, within its category.
 */
public class ProfileStatistic {

    private final String category;
    private final String name;
    private final double value;

    public ProfileStatistic(String category, String name, double value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    /** The statistic this name stands for; names the app does not show are {@code other}. */
    public Type getType() {
        // Exact, case-sensitive scan: "carbonSaved" gives carbonSaved, while "CarbonSaved" or a
        // null name gives other, and renaming a constant stops its server name from matching.
        for (Type type : Type.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return Type.other;
    }

    /** The statistics the highlights screen shows, named as the server names them. */
    public enum Type {
        offPeakPercentage,
        trainDistance,
        averageWaitTime,
        carbonSaved,
        energySaved,
        productivity,
        other
    }
}
