/*
 * Holds the concrete VoucherInvoiceItem value, an amount with voucher and campaign identifiers,
 * and its Gson adapter, which maps it to a JSON object with keys amount, voucherId and campaignId.
 * read fills a local per key in whatever order the keys arrive, skips unknown keys and null
 * values, then builds the item; write visits the three fields in a fixed order. One Money adapter
 * and one String adapter are fetched lazily from the Gson instance and cached, and the String
 * adapter serves both voucherId and campaignId.
 */
package com.zalririx.sdk.api.domains.invoice;

final class VoucherInvoiceItemImpl extends AbstractVoucherInvoiceItem {
  VoucherInvoiceItemImpl(
      /**
       * Total amount of a VoucherInvoiceItem.
       */
      com.zalririx.sdk.api.domains.Money amount,
      /**
       * Voucher identifier
       */
      java.lang.String voucherId,
      /**
       * Campaign identifier
       */
      java.lang.String campaignId) {
    super(amount, voucherId, campaignId);
  }

  static final class VoucherInvoiceItemTypeAdapter extends com.google.gson.TypeAdapter<VoucherInvoiceItem> {
    private final com.google.gson.Gson gson;
    /**
     * Volatile caches that stay null until the first read or write of a field of that type; a
     * store made in one field's branch also serves the others.
     */
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Money> moneyAdapter;
    private volatile com.google.gson.TypeAdapter<java.lang.String> stringAdapter;

    VoucherInvoiceItemTypeAdapter(com.google.gson.Gson gson) {
      this.gson = gson;
    }

    @Override
    public VoucherInvoiceItem read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      com.zalririx.sdk.api.domains.Money _field$amount = null;
      // Both identifiers stay null if their key is missing or holds JSON null.
      java.lang.String _field$voucherId = null;
      java.lang.String _field$campaignId = null;
      while (jsonReader.hasNext()) {
        java.lang.String _name = jsonReader.nextName();
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Example: for {"campaignId":"c1","amount":null,"extra":[1,2]}, the null amount is
        // skipped, extra is skipped whole, and the item is built with amount null, voucherId null
        // and campaignId c1.
        switch (_name) {
          case "amount":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Money> moneyAdapter = this.moneyAdapter;
            if (moneyAdapter == null) {
              moneyAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.Money.class);
              this.moneyAdapter = moneyAdapter;
            }
            _field$amount = moneyAdapter.read(jsonReader);
            break;
          }
          
          case "voucherId":
          {
            com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = this.gson.getAdapter(java.lang.String.class);
              this.stringAdapter = stringAdapter;
            }
            _field$voucherId = stringAdapter.read(jsonReader);
            break;
          }
          
          case "campaignId":
          {
            com.google.gson.TypeAdapter<java.lang.String> stringAdapter1 = this.stringAdapter;
            // Uses the same cache as voucherId, so once either identifier has been read, the other
            // needs no lookup.
            if (stringAdapter1 == null) {
              stringAdapter1 = this.gson.getAdapter(java.lang.String.class);
              this.stringAdapter = stringAdapter1;
            }
            _field$campaignId = stringAdapter1.read(jsonReader);
            break;
          }
          
          default:
          {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // Argument order must match the constructor: amount, voucherId, campaignId. The two String
      // arguments could be swapped without a compile error.
      return new VoucherInvoiceItemImpl(_field$amount, _field$voucherId, _field$campaignId);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, VoucherInvoiceItem object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("amount");
      if (object.amount() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Money> moneyAdapter = this.moneyAdapter;
        if (moneyAdapter == null) {
          moneyAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.Money.class);
          this.moneyAdapter = moneyAdapter;
        }
        moneyAdapter.write(jsonWriter, object.amount());
      }
      jsonWriter.name("voucherId");
      if (object.voucherId() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = this.gson.getAdapter(java.lang.String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.voucherId());
      }
      jsonWriter.name("campaignId");
      if (object.campaignId() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<java.lang.String> stringAdapter1 = this.stringAdapter;
        if (stringAdapter1 == null) {
          stringAdapter1 = this.gson.getAdapter(java.lang.String.class);
          this.stringAdapter = stringAdapter1;
        }
        stringAdapter1.write(jsonWriter, object.campaignId());
      }
      jsonWriter.endObject();
    }

    @Override
    public java.lang.String toString() {
      return ("TypeAdapter(" + "VoucherInvoiceItem" + ")");
    }
  }
}
