package com.cyletec.profile.api.data;

import java.util.List;

/**
 * Holds the list of matched contacts.
 */
public class MobileContactsResponseData {

    public List<MobileContact> contacts;
}
