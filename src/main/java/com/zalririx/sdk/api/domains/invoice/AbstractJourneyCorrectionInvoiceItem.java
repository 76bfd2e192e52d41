/*
 * Immutable pair of a money amount and a correction instant. The constructor rejects a null for
 * either value with a NullPointerException. equals accepts any JourneyCorrectionInvoiceItem and
 * compares through its accessors, and hashCode mixes the same two fields. The accessors carry the
 * Gson names "amount" and "correctedAt".
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class AbstractJourneyCorrectionInvoiceItem extends JourneyCorrectionInvoiceItem {

  private final Money amountValue;
  private final Instant correctedAtTime;

  AbstractJourneyCorrectionInvoiceItem(
      Money amountValue,
      Instant correctedAtTime) {
    if (amountValue == null) {
      throw new NullPointerException("Null amount");
    }
    this.amountValue = amountValue;
    if (correctedAtTime == null) {
      throw new NullPointerException("Null correctedAt");
    }
    this.correctedAtTime = correctedAtTime;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof JourneyCorrectionInvoiceItem) {
      JourneyCorrectionInvoiceItem that = (JourneyCorrectionInvoiceItem) o;
      // The other side is read through its accessors, not its fields, so an item from a different
      // JourneyCorrectionInvoiceItem subclass with equal values also counts as equal.
      return (this.amountValue.equals(that.amount()))
          && (this.correctedAtTime.equals(that.correctedAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting at 1 and multiplying before each XOR makes field order matter: the amount's hash is
    // shifted by one more multiplication than the instant's.
    int h = 1;
    h *= 1000003;
    h ^= amountValue.hashCode();
    h *= 1000003;
    h ^= correctedAtTime.hashCode();
    return h;
  }

  @SerializedName("amount")
  @Override
  public Money amount() {
    return amountValue;
  }

  @SerializedName("correctedAt")
  @Override
  public Instant correctedAt() {
    return correctedAtTime;
  }

  @Override
  public String toString() {
    return "JourneyCorrectionInvoiceItem{"
        + "amount=" + amountValue + ", "
        + "correctedAt=" + correctedAtTime
        + "}";
  }

}
