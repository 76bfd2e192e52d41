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
}
