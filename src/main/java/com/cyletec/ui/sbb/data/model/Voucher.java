/*
 * Display model for a voucher card, built from the domain voucher by getDefaultVoucher. It copies
 * the domain fields as they are and adds four texts taken from string resources, so the card's
 * wording follows the device locale. The expiration line is composed once at creation, joining a
 * resource label and the formatted expiry date. The setters change single fields, and nothing
 * recomputes derived text afterwards.
 */
package com.cyletec.ui.sbb.data.model;

import android.content.Context;

import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.ui.R;
import com.cyletec.ui.profile.utility.DateTimeHelper;

/**
 * Plain mutable holder whose fields start at Java defaults (null, false, 0) until set; a voucher
 * made with new rather than getDefaultVoucher has no texts.
 */
public class Voucher {
    private boolean activeCard;
    private String barcodeUrl;
    private String bottomText;
    private String description;
    private String expirationText;
    /**
     * Raw expiry timestamp as given by the domain voucher; expirationText is derived from it only
     * inside getDefaultVoucher.
     */
    private long expiryTimestamp;
    private String externalId;
    private String imageUrl;
    private String status;
    private String subTitleText;
    private SubscriptionStatus subscriptionStatus;
    private String titleText;

    /**
     * Create default voucher
     *
     * @param context Context
     * @param voucher this Voucher get from CyleTec
     * @return {@link Voucher}
     */
    public static Voucher getDefaultVoucher(Context context, com.cyletec.model.domain.sidekick.Voucher voucher) {
        // Requires a non-null context and voucher, since both are dereferenced; the domain fields
        // are copied first, then the localized texts are filled in.
        Voucher result = new Voucher();
        result.setSubscriptionStatus(voucher.getSubscriptionStatus());
        result.setActiveCard(voucher.getActiveCard());
        result.setExternalId(voucher.getExternalId());
        result.setBarcodeUrl(voucher.getBarcodeUrl());
        result.setImageUrl(voucher.getImageUrl());
        result.setStatus(voucher.getStatus());
        result.setDescription(voucher.getDescription());
        result.setExpiryTimestamp(voucher.getExpiryTimestamp());
        result.setTitleText(context.getString(R.string.voucher_title));
        result.setSubTitleText(context.getString(R.string.voucher_sub_title_text));
        // Joins the label and the formatted date with one space, so label "L" and date "D" give "L
        // D"; the date string comes from DateTimeHelper for the same timestamp stored above.
        result.setExpirationText(String.format("%s %s", context.getString(R.string.voucher_expiration_text), DateTimeHelper.formatDateTimeForVoucherExpiration(voucher.getExpiryTimestamp())));
        result.setBottomText(context.getString(R.string.voucher_bottom_text));
        return result;
    }

    public String getBarcodeUrl() {
        return barcodeUrl;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getDescription() {
        return description;
    }

    public String getExpirationText() {
        return expirationText;
    }

    public long getExpiryTimestamp() {
        return expiryTimestamp;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isActiveCard() {
        return activeCard;
    }

    public void setActiveCard(boolean activeCard) {
        this.activeCard = activeCard;
    }

    public void setBarcodeUrl(String barcodeUrl) {
        this.barcodeUrl = barcodeUrl;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpirationText(String expirationText) {
        this.expirationText = expirationText;
    }

    /**
     * Changes only the stored timestamp; expirationText keeps the text built earlier and must be
     * set separately to match.
     */
    public void setExpiryTimestamp(long expiryTimestamp) {
        this.expiryTimestamp = expiryTimestamp;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
