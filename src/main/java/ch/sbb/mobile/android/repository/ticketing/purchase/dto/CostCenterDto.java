/*
 * Holds a cost center's id and name. toString returns the name, so the object shows as its name
 * wherever it is rendered as a string, and shows as null when no name is set.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

public class CostCenterDto {

    private String costCenterId;
    private String name;

    public String getCostCenterId() {
        return costCenterId;
    }

    public String getName() {
        return name;
    }

    public void setCostCenterId(String costCenterId) {
        this.costCenterId = costCenterId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
