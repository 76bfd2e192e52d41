/*
 * Collects the string keys that the helpers pass as the first argument of n.b_5 or n.put. The
 * spelling of a key here is exactly the spelling that goes to b_2 with each event or user
 * attribute.
 */
package com.cyletec.ui.sbb;

public class AnalyticsAttributeName {

    public static final String DIRECTION = "direction";
    public static final String NUMBER_OF_CARDS = "number_of_cards";
    public static final String POSITION = "position";
    public static final String TRAIN_ID = "train_id";
    public static final String CARD_ID = "card_id";
    public static final String CARD_NAME = "card_name";
    public static final String DATA_NAME = "data_name";
    public static final String DATA_VALUE = "data_value";
    public static final String DATE_RANGE = "date_range";
    public static final String SAVINGS_DATE_RANGE = "savings_date_range";
    public static final String STATS_DATE_RANGE = "stats_date_range";
    public static final String MESSAGE_ID = "message_id";
    public static final String SUM_NEW = "sum_new";
    public static final String STATE = "state";
    public static final String SECTION = "section";
    public static final String DELETE_REASON = "delete_reason";
    // Valora
    public static final String VALORA = "valora";
    /**
     * This key is written as one word, while the other multi-word keys use an underscore. Renaming
     * it changes the key attached to every voucher-viewed event.
     */
    public static final String VOUCHER_ID = "voucherid";
    public static final String CATEGORY = "category";

    /**
     * No method shown here uses this key.
     */
    public static final String ACTION_NAME = "action_name";

}
