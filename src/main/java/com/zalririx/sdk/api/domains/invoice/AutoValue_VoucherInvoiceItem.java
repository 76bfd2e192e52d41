/*
 * Concrete voucher invoice item holding an amount, a voucher id and a campaign id, plus a Gson
 * adapter that maps it to a flat JSON object with the keys amount, voucherId and campaignId. The
 * adapter's constructor resolves its three delegates once from the given Gson. read fills
 * null-initialised locals key by key and passes them to the constructor, while write emits the
 * same three keys from the accessors in a fixed order.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_VoucherInvoiceItem extends BaseVoucherInvoiceItem {

  AutoValue_VoucherInvoiceItem(
      Money amount,
      String voucherId,
      String campaignId) {
    super(amount, voucherId, campaignId);
  }

  /**
   * Typed on VoucherInvoiceItem, so write accepts any implementation while read always builds this
   * class.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<VoucherInvoiceItem> {

    private final TypeAdapter<Money> moneyAdapter;
    private final TypeAdapter<String> voucherIdAdapter;
    private final TypeAdapter<String> campaignIdAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.moneyAdapter = gson.getAdapter(Money.class);
      this.voucherIdAdapter = gson.getAdapter(String.class);
      this.campaignIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public VoucherInvoiceItem read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null item, not an item whose fields are all null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Money amount = null;
      String voucherId = null;
      String campaignId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null-valued keys are consumed and skipped, so {"amount":null,"voucherId":"v1"} gives
        // amount null and voucherId "v1", the same as leaving amount out.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "amount": {
            amount = moneyAdapter.read(jsonReader);
            break;
          }
          case "voucherId": {
            voucherId = voucherIdAdapter.read(jsonReader);
            break;
          }
          case "campaignId": {
            campaignId = campaignIdAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped along with their whole value, and a repeated known key keeps
          // its last value.
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_VoucherInvoiceItem(
          amount,
          voucherId,
          campaignId);
    }

    @Override
    public void write(JsonWriter jsonWriter, VoucherInvoiceItem object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("amount");
      moneyAdapter.write(jsonWriter, object.amount());
      jsonWriter.name("voucherId");
      voucherIdAdapter.write(jsonWriter, object.voucherId());
      jsonWriter.name("campaignId");
      campaignIdAdapter.write(jsonWriter, object.campaignId());
      jsonWriter.endObject();
    }
  }

}
