/*
 * Option with no value that marks the checkout warning as ignored; its option name is its only
 * content.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions;

public class CheckoutWarningIgnoredTrackerClientOption extends TrackerClientOption{

    public CheckoutWarningIgnoredTrackerClientOption() {
        super(OptionName.CHECKOUT_WARNING_IGNORED);
    }
}
