/*
 * Immutable voucher line of an invoice: an amount plus voucher and campaign identifiers. The
 * constructor requires all three values and throws a NullPointerException naming the first missing
 * one. equals compares against any VoucherInvoiceItem through its accessors, and hashCode mixes
 * the same three values in declaration order. toString prints them in that order too. The
 * accessors carry the Gson names "amount", "voucherId" and "campaignId".
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class AbstractVoucherInvoiceItem extends VoucherInvoiceItem {

  private final Money amountValue;
  private final String voucherIdValue;
  private final String campaignIdValue;

  AbstractVoucherInvoiceItem(
      Money amountValue,
      String voucherIdValue,
      String campaignIdValue) {
    // Checks run in declaration order, so when several values are null the exception message names
    // amount first, then voucherId, then campaignId.
    if (amountValue == null) {
      throw new NullPointerException("Null amount");
    }
    this.amountValue = amountValue;
    if (voucherIdValue == null) {
      throw new NullPointerException("Null voucherId");
    }
    this.voucherIdValue = voucherIdValue;
    if (campaignIdValue == null) {
      throw new NullPointerException("Null campaignId");
    }
    this.campaignIdValue = campaignIdValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VoucherInvoiceItem) {
      VoucherInvoiceItem that = (VoucherInvoiceItem) o;
      // No null guards are needed here because the constructor rules out null in all three fields.
      return (this.amountValue.equals(that.amount()))
          && (this.voucherIdValue.equals(that.voucherId()))
          && (this.campaignIdValue.equals(that.campaignId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= amountValue.hashCode();
    h *= 1000003;
    h ^= voucherIdValue.hashCode();
    h *= 1000003;
    // campaignId is mixed last and so gets no multiplication after its XOR; identical voucher and
    // campaign strings still differ in the hash because of their different positions.
    h ^= campaignIdValue.hashCode();
    return h;
  }

  @SerializedName("amount")
  @Override
  public Money amount() {
    return amountValue;
  }

  @SerializedName("campaignId")
  @Override
  public String campaignId() {
    return campaignIdValue;
  }

  @Override
  public String toString() {
    return "VoucherInvoiceItem{"
        + "amount=" + amountValue + ", "
        + "voucherId=" + voucherIdValue + ", "
        + "campaignId=" + campaignIdValue
        + "}";
  }

  @SerializedName("voucherId")
  @Override
  public String voucherId() {
    return voucherIdValue;
  }

}
