/*
 * Concrete journey value with sixteen fields, plus the Gson adapter that turns it into a flat JSON
 * object and back. The adapter's constructor fetches one delegate adapter per field from the
 * supplied Gson, using parameterized type tokens for the List and Set fields so their elements
 * keep their types. read walks the object's keys into locals that all start null and then passes
 * the sixteen values positionally to the constructor. write emits every key in a fixed order from
 * the accessors, and both directions share the same literal key names, which are kept separately
 * from the annotations on Journey.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.Zone;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.internal.domains.ClientOptions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Declares only a constructor, so the accessors that write calls are supplied by the superclass.
 */
final class AutoValue_Journey extends BaseJourney {

  /**
   * Parameter order must match both the superclass call below and the positional call in read.
   * Several parameters share a type (two Money, two Instant, two Station, three String), so a
   * swapped pair still compiles and quietly mixes up fields.
   */
  AutoValue_Journey(
      String id,
      List<Zone> zones,
      JourneyCommunity community,
      Money price,
      Money rawPrice,
      String currency,
      Instant startedAt,
      Instant endedAt,
      Station startStation,
      Station endStation,
      Ticket ticket,
      List<PassInfo> passes,
      UserFeedback userFeedback,
      List<RouteSegment> segments,
      Set<ClientOptions> clientOptions,
      String supportPartnerId) {
    super(id, zones, community, price, rawPrice, currency, startedAt, endedAt, startStation, endStation, ticket, passes, userFeedback, segments, clientOptions, supportPartnerId);
  }

  /**
   * Typed on Journey rather than this class, so write accepts any Journey implementation, while
   * read only ever returns this class.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Journey> {

    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<List<Zone>> zonesAdapter;
    private final TypeAdapter<JourneyCommunity> communityAdapter;
    private final TypeAdapter<Money> priceAdapter;
    private final TypeAdapter<Money> rawPriceAdapter;
    private final TypeAdapter<String> currencyAdapter;
    private final TypeAdapter<Instant> startedAtAdapter;
    private final TypeAdapter<Instant> endedAtAdapter;
    private final TypeAdapter<Station> startStationAdapter;
    private final TypeAdapter<Station> endStationAdapter;
    /**
     * Named after the JSON key "solvaTix", which maps to the ticket field and the ticket()
     * accessor.
     */
    private final TypeAdapter<Ticket> solvaTixAdapter;
    private final TypeAdapter<List<PassInfo>> passesAdapter;
    private final TypeAdapter<UserFeedback> userFeedbackAdapter;
    private final TypeAdapter<List<RouteSegment>> segmentsAdapter;
    private final TypeAdapter<Set<ClientOptions>> clientOptionsAdapter;
    private final TypeAdapter<String> supportPartnerIdAdapter;

    /**
     * The unchecked casts are needed because getAdapter with a TypeToken from getParameterized
     * returns a wildcard-typed adapter. The token keeps the element type, so, for example, zones
     * decodes into Zone objects instead of Gson's generic maps.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.zonesAdapter = (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
      this.communityAdapter = gson.getAdapter(JourneyCommunity.class);
      // price and rawPrice are held in separate fields but may refer to one instance, because Gson
      // caches adapters per type; the same holds for the two Instant, the two Station and the
      // String adapters.
      this.priceAdapter = gson.getAdapter(Money.class);
      this.rawPriceAdapter = gson.getAdapter(Money.class);
      this.currencyAdapter = gson.getAdapter(String.class);
      this.startedAtAdapter = gson.getAdapter(Instant.class);
      this.endedAtAdapter = gson.getAdapter(Instant.class);
      this.startStationAdapter = gson.getAdapter(Station.class);
      this.endStationAdapter = gson.getAdapter(Station.class);
      this.solvaTixAdapter = gson.getAdapter(Ticket.class);
      this.passesAdapter = (TypeAdapter<List<PassInfo>>) gson.getAdapter(TypeToken.getParameterized(List.class, PassInfo.class));
      this.userFeedbackAdapter = gson.getAdapter(UserFeedback.class);
      this.segmentsAdapter = (TypeAdapter<List<RouteSegment>>) gson.getAdapter(TypeToken.getParameterized(List.class, RouteSegment.class));
      this.clientOptionsAdapter = (TypeAdapter<Set<ClientOptions>>) gson.getAdapter(TypeToken.getParameterized(Set.class, ClientOptions.class));
      this.supportPartnerIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public Journey read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null returns a null Journey rather than one with every field null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Each local starts null, so a key that is missing, null or unrecognised leaves that
      // constructor argument null; this method does not check for required fields.
      String id = null;
      List<Zone> zones = null;
      JourneyCommunity community = null;
      Money price = null;
      Money rawPrice = null;
      String currency = null;
      Instant startedAt = null;
      Instant endedAt = null;
      Station startStation = null;
      Station endStation = null;
      Ticket ticket = null;
      List<PassInfo> passes = null;
      UserFeedback userFeedback = null;
      List<RouteSegment> segments = null;
      Set<ClientOptions> clientOptions = null;
      String supportPartnerId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed here, before the switch, so no delegate is asked to read a
        // null token; {"price":null,"currency":"EUR"} yields price null and currency "EUR".
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Matching is case-sensitive and independent of key order; if a key appears twice, the
        // later value overwrites the earlier one.
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "zones": {
            zones = zonesAdapter.read(jsonReader);
            break;
          }
          case "community": {
            community = communityAdapter.read(jsonReader);
            break;
          }
          case "price": {
            price = priceAdapter.read(jsonReader);
            break;
          }
          case "rawPrice": {
            rawPrice = rawPriceAdapter.read(jsonReader);
            break;
          }
          case "currency": {
            currency = currencyAdapter.read(jsonReader);
            break;
          }
          case "startedAt": {
            startedAt = startedAtAdapter.read(jsonReader);
            break;
          }
          case "endedAt": {
            endedAt = endedAtAdapter.read(jsonReader);
            break;
          }
          case "startStation": {
            startStation = startStationAdapter.read(jsonReader);
            break;
          }
          case "endStation": {
            endStation = endStationAdapter.read(jsonReader);
            break;
          }
          // The wire key is "solvaTix", not "ticket". Renaming either side breaks
          // round-tripping.
          case "solvaTix": {
            ticket = solvaTixAdapter.read(jsonReader);
            break;
          }
          case "passes": {
            passes = passesAdapter.read(jsonReader);
            break;
          }
          case "userFeedback": {
            userFeedback = userFeedbackAdapter.read(jsonReader);
            break;
          }
          case "segments": {
            segments = segmentsAdapter.read(jsonReader);
            break;
          }
          case "clientOptions": {
            clientOptions = clientOptionsAdapter.read(jsonReader);
            break;
          }
          case "supportPartnerId": {
            supportPartnerId = supportPartnerIdAdapter.read(jsonReader);
            break;
          }
          // Any other key is skipped together with its whole value, nested objects included; this
          // also applies to a ticket sent under the key "ticket".
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      // endObject expects the closing brace, which comes next only once hasNext has returned
      // false.
      jsonReader.endObject();
      // Values are passed in the constructor's declared order, which the local declarations above
      // mirror.
      return new AutoValue_Journey(
          id,
          zones,
          community,
          price,
          rawPrice,
          currency,
          startedAt,
          endedAt,
          startStation,
          endStation,
          ticket,
          passes,
          userFeedback,
          segments,
          clientOptions,
          supportPartnerId);
    }

    @Override
    public void write(JsonWriter jsonWriter, Journey object) throws IOException {
      // A null journey is written as a bare JSON null literal.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Keys are always emitted in this order, and null values are delegated to each adapter. The
      // output is the exact inverse of read, including "solvaTix" for ticket.
      jsonWriter.beginObject();
      // When the JsonWriter has serializeNulls turned off, a name followed by a null value is
      // dropped, so null fields then disappear from the output instead of appearing as null.
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("zones");
      zonesAdapter.write(jsonWriter, object.zones());
      jsonWriter.name("community");
      communityAdapter.write(jsonWriter, object.community());
      jsonWriter.name("price");
      priceAdapter.write(jsonWriter, object.price());
      jsonWriter.name("rawPrice");
      rawPriceAdapter.write(jsonWriter, object.rawPrice());
      jsonWriter.name("currency");
      currencyAdapter.write(jsonWriter, object.currency());
      jsonWriter.name("startedAt");
      startedAtAdapter.write(jsonWriter, object.startedAt());
      jsonWriter.name("endedAt");
      endedAtAdapter.write(jsonWriter, object.endedAt());
      jsonWriter.name("startStation");
      startStationAdapter.write(jsonWriter, object.startStation());
      jsonWriter.name("endStation");
      endStationAdapter.write(jsonWriter, object.endStation());
      jsonWriter.name("solvaTix");
      solvaTixAdapter.write(jsonWriter, object.ticket());
      jsonWriter.name("passes");
      passesAdapter.write(jsonWriter, object.passes());
      jsonWriter.name("userFeedback");
      userFeedbackAdapter.write(jsonWriter, object.userFeedback());
      jsonWriter.name("segments");
      segmentsAdapter.write(jsonWriter, object.segments());
      jsonWriter.name("clientOptions");
      clientOptionsAdapter.write(jsonWriter, object.clientOptions());
      jsonWriter.name("supportPartnerId");
      supportPartnerIdAdapter.write(jsonWriter, object.supportPartnerId());
      jsonWriter.endObject();
    }
  }

}
