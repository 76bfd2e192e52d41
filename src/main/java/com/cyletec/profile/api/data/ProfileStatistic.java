/*
 * One named numeric statistic; its time window comes from the key of the enclosing map.
 */
package com.cyletec.profile.api.data;

public class ProfileStatistic {

    public String name;
    public double value;
}
