/*
 * Builds the concrete JourneyInvoiceItem value and the Gson adapter that converts it to and from a
 * JSON object. The adapter's read walks the object's keys in any order, fills one local per known
 * key, and hands all six to the constructor, which passes them on to the abstract parent. Its
 * write visits the six fields in a fixed order and sends each value through an adapter for its
 * type. Per-type adapters are fetched from the Gson instance the first time they are needed and
 * then reused by both read and write, so the Money adapter serves amount and journeyPrice and the
 * TemporalStation adapter serves start and end.
 */
package com.zalririx.sdk.api.domains.invoice;

final class JourneyInvoiceItemImpl extends AbstractJourneyInvoiceItem {
  JourneyInvoiceItemImpl(
      /**
       * Total amount of a JourneyInvoiceItem.
       */
      com.zalririx.sdk.api.domains.Money amount,
      /**
       * Journey identifier
       */
      java.lang.String journeyId,
      /**
       * Journey price
       */
      com.zalririx.sdk.api.domains.Money journeyPrice,
      /**
       * Beginning of a journey
       */
      com.zalririx.sdk.api.domains.invoice.TemporalStation start,
      /**
       * Journey end
       */
      com.zalririx.sdk.api.domains.invoice.TemporalStation end,
      /**
       * Optional ticket settings
       */
      com.zalririx.sdk.api.domains.user.TicketSettings solvaTix) {
    super(amount, journeyId, journeyPrice, start, end, solvaTix);
  }

  /**
   * Gson adapter that reads and writes a JourneyInvoiceItem as a JSON object with the keys amount,
   * journeyId, journeyPrice, start, end and solvaTix.
   */
  static final class JourneyInvoiceItemTypeAdapter extends com.google.gson.TypeAdapter<JourneyInvoiceItem> {
    /**
     * Source of the per-type adapters below. It is only asked for one when a field of that type is
     * first read or written, so the constructor itself makes no lookups.
     */
    private final com.google.gson.Gson gson;
    /**
     * Shared cache for amount and journeyPrice, volatile so that a value stored by one thread is
     * seen by others. Each use copies it into a local first. Two threads that race may both call
     * getAdapter, and one store then overwrites the other, which still leaves a working adapter.
     */
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Money> moneyAdapter;
    private volatile com.google.gson.TypeAdapter<java.lang.String> stringAdapter;
    /**
     * One cache serves both start and end, so whichever key comes first fills it for the other.
     */
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.invoice.TemporalStation> temporalStationAdapter;
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.TicketSettings> ticketSettingsAdapter;

    JourneyInvoiceItemTypeAdapter(com.google.gson.Gson gson) {
      this.gson = gson;
    }

    @Override
    public JourneyInvoiceItem read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Every local starts null, so a key that is absent, or present with a JSON null value,
      // reaches the constructor as null.
      com.zalririx.sdk.api.domains.Money _field$amount = null;
      java.lang.String _field$journeyId = null;
      com.zalririx.sdk.api.domains.Money _field$journeyPrice = null;
      com.zalririx.sdk.api.domains.invoice.TemporalStation _field$start = null;
      com.zalririx.sdk.api.domains.invoice.TemporalStation _field$end = null;
      com.zalririx.sdk.api.domains.user.TicketSettings _field$solvaTix = null;
      // Keys may come in any order. If a key repeats, the last value read for it wins, because
      // each case simply reassigns its local.
      while (jsonReader.hasNext()) {
        java.lang.String _name = jsonReader.nextName();
        // A null value is consumed here before the switch, so the typed adapters never see a null
        // token. The local keeps its earlier value, which is null unless the same key appeared
        // before with a value.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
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
          
          case "journeyId":
          {
            com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = this.gson.getAdapter(java.lang.String.class);
              this.stringAdapter = stringAdapter;
            }
            _field$journeyId = stringAdapter.read(jsonReader);
            break;
          }
          
          case "journeyPrice":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Money> moneyAdapter1 = this.moneyAdapter;
            if (moneyAdapter1 == null) {
              moneyAdapter1 = this.gson.getAdapter(com.zalririx.sdk.api.domains.Money.class);
              this.moneyAdapter = moneyAdapter1;
            }
            _field$journeyPrice = moneyAdapter1.read(jsonReader);
            break;
          }
          
          case "start":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.invoice.TemporalStation> temporalStationAdapter = this.temporalStationAdapter;
            if (temporalStationAdapter == null) {
              temporalStationAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.invoice.TemporalStation.class);
              this.temporalStationAdapter = temporalStationAdapter;
            }
            _field$start = temporalStationAdapter.read(jsonReader);
            break;
          }
          
          case "end":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.invoice.TemporalStation> temporalStationAdapter1 = this.temporalStationAdapter;
            if (temporalStationAdapter1 == null) {
              temporalStationAdapter1 = this.gson.getAdapter(com.zalririx.sdk.api.domains.invoice.TemporalStation.class);
              this.temporalStationAdapter = temporalStationAdapter1;
            }
            _field$end = temporalStationAdapter1.read(jsonReader);
            break;
          }
          
          case "solvaTix":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.TicketSettings> ticketSettingsAdapter = this.ticketSettingsAdapter;
            if (ticketSettingsAdapter == null) {
              ticketSettingsAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.user.TicketSettings.class);
              this.ticketSettingsAdapter = ticketSettingsAdapter;
            }
            _field$solvaTix = ticketSettingsAdapter.read(jsonReader);
            break;
          }
          
          // Any other key is skipped together with its whole value, nested objects and arrays
          // included, so extra fields in the input don't stop parsing.
          default:
          {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // Arguments must follow the constructor's order: amount, journeyId, journeyPrice, start,
      // end, solvaTix. Swapping two same-typed ones, such as amount and journeyPrice or start and
      // end, would still compile but mix the values.
      return new JourneyInvoiceItemImpl(_field$amount, _field$journeyId, _field$journeyPrice, _field$start, _field$end, _field$solvaTix);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, JourneyInvoiceItem object) throws java.io.IOException {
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
      jsonWriter.name("journeyId");
      if (object.journeyId() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = this.gson.getAdapter(java.lang.String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.journeyId());
      }
      jsonWriter.name("journeyPrice");
      if (object.journeyPrice() == null) {
        jsonWriter.nullValue();
      } else {
        // Reads the same moneyAdapter cache that the amount branch filled, so normally no second
        // lookup happens here.
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Money> moneyAdapter1 = this.moneyAdapter;
        if (moneyAdapter1 == null) {
          moneyAdapter1 = this.gson.getAdapter(com.zalririx.sdk.api.domains.Money.class);
          this.moneyAdapter = moneyAdapter1;
        }
        moneyAdapter1.write(jsonWriter, object.journeyPrice());
      }
      jsonWriter.name("start");
      if (object.start() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.invoice.TemporalStation> temporalStationAdapter = this.temporalStationAdapter;
        if (temporalStationAdapter == null) {
          temporalStationAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.invoice.TemporalStation.class);
          this.temporalStationAdapter = temporalStationAdapter;
        }
        temporalStationAdapter.write(jsonWriter, object.start());
      }
      jsonWriter.name("end");
      if (object.end() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.invoice.TemporalStation> temporalStationAdapter1 = this.temporalStationAdapter;
        if (temporalStationAdapter1 == null) {
          temporalStationAdapter1 = this.gson.getAdapter(com.zalririx.sdk.api.domains.invoice.TemporalStation.class);
          this.temporalStationAdapter = temporalStationAdapter1;
        }
        temporalStationAdapter1.write(jsonWriter, object.end());
      }
      jsonWriter.name("solvaTix");
      if (object.solvaTix() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.TicketSettings> ticketSettingsAdapter = this.ticketSettingsAdapter;
        if (ticketSettingsAdapter == null) {
          ticketSettingsAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.user.TicketSettings.class);
          this.ticketSettingsAdapter = ticketSettingsAdapter;
        }
        ticketSettingsAdapter.write(jsonWriter, object.solvaTix());
      }
      jsonWriter.endObject();
    }

    @Override
    public java.lang.String toString() {
      return ("TypeAdapter(" + "JourneyInvoiceItem" + ")");
    }
  }
}
