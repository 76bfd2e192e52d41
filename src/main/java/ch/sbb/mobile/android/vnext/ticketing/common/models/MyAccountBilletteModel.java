/*
 * Subclass of BilletteContainerModel that adds no state; both constructors pass straight to the
 * parent.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import java.util.List;

public class MyAccountBilletteModel extends BilletteContainerModel {
    public MyAccountBilletteModel() {
        super();
    }
    public MyAccountBilletteModel(List<BillettModel> billette) {
        super(billette);
    }
}
