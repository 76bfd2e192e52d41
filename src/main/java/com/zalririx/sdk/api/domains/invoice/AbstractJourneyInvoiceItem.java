/*
 * Immutable journey line of an invoice: amount, journey id, optional journey price, start and end
 * stations, and solvaTix settings. The constructor checks every field except journeyPrice for
 * null, so journeyPrice is the only accessor that may return null. equals and hashCode cover all
 * six values and treat a null journeyPrice as its own case. equals compares against any
 * JourneyInvoiceItem through its accessors. The accessors carry the Gson names for each field.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.gson.annotations.SerializedName;

abstract class AbstractJourneyInvoiceItem extends JourneyInvoiceItem {

  private final Money amountValue;
  private final String journeyIdValue;
  private final Money journeyPriceValue;
  private final TemporalStation startValue;
  private final TemporalStation endValue;
  private final TicketSettings solvaTixValue;

  AbstractJourneyInvoiceItem(
      Money amountValue,
      String journeyIdValue,
      Money journeyPriceValue,
      TemporalStation startValue,
      TemporalStation endValue,
      TicketSettings solvaTixValue) {
    if (amountValue == null) {
      throw new NullPointerException("Null amount");
    }
    this.amountValue = amountValue;
    if (journeyIdValue == null) {
      throw new NullPointerException("Null journeyId");
    }
    this.journeyIdValue = journeyIdValue;
    // journeyPrice is stored without a null check, which makes it the one optional field of this
    // item.
    this.journeyPriceValue = journeyPriceValue;
    if (startValue == null) {
      throw new NullPointerException("Null start");
    }
    this.startValue = startValue;
    if (endValue == null) {
      throw new NullPointerException("Null end");
    }
    this.endValue = endValue;
    if (solvaTixValue == null) {
      throw new NullPointerException("Null solvaTix");
    }
    this.solvaTixValue = solvaTixValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof JourneyInvoiceItem) {
      JourneyInvoiceItem that = (JourneyInvoiceItem) o;
      // The fields are compared in declaration order, and the first mismatch ends the chain; the
      // non-null fields can call equals directly because the constructor rules out null.
      return (this.amountValue.equals(that.amount()))
          && (this.journeyIdValue.equals(that.journeyId()))
          && (this.journeyPriceValue == null ? that.journeyPrice() == null : this.journeyPriceValue.equals(that.journeyPrice()))
          && (this.startValue.equals(that.start()))
          && (this.endValue.equals(that.end()))
          && (this.solvaTixValue.equals(that.solvaTix()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= amountValue.hashCode();
    h *= 1000003;
    h ^= journeyIdValue.hashCode();
    h *= 1000003;
    // A missing price adds 0 to the XOR, so the hash still depends on the position of every other
    // field.
    h ^= (journeyPriceValue == null) ? 0 : journeyPriceValue.hashCode();
    h *= 1000003;
    h ^= startValue.hashCode();
    h *= 1000003;
    // start and end are mixed at different multiplication depths, so swapping the two stations
    // normally changes the hash even though both values are the same type.
    h ^= endValue.hashCode();
    h *= 1000003;
    h ^= solvaTixValue.hashCode();
    return h;
  }

  @SerializedName("amount")
  @Override
  public Money amount() {
    return amountValue;
  }

  @SerializedName("end")
  @Override
  public TemporalStation end() {
    return endValue;
  }

  @SerializedName("journeyId")
  @Override
  public String journeyId() {
    return journeyIdValue;
  }

  @SerializedName("journeyPrice")
  @Override
  public Money journeyPrice() {
    return journeyPriceValue;
  }

  @SerializedName("start")
  @Override
  public TemporalStation start() {
    return startValue;
  }

  @SerializedName("solvaTix")
  @Override
  public TicketSettings solvaTix() {
    return solvaTixValue;
  }

  @Override
  public String toString() {
    // A null journeyPrice is printed as the text "null" by string concatenation.
    return "JourneyInvoiceItem{"
        + "amount=" + amountValue + ", "
        + "journeyId=" + journeyIdValue + ", "
        + "journeyPrice=" + journeyPriceValue + ", "
        + "start=" + startValue + ", "
        + "end=" + endValue + ", "
        + "solvaTix=" + solvaTixValue
        + "}";
  }

}
