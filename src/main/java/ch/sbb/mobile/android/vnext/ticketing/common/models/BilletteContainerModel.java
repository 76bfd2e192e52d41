/*
 * Holds a list of BillettModel; both the setter and the list constructor store the given reference
 * as is, so later changes to that list show through.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import java.util.List;

public class BilletteContainerModel {
    protected List<BillettModel> billette;

    public BilletteContainerModel() {
    }

    public List<BillettModel> getBillette() {
        return billette;
    }

    public void setBillette(List<BillettModel> mBillette) {
        this.billette = mBillette;
    }

    public BilletteContainerModel(List<BillettModel> billette) {
        this.billette = billette;
    }
}
