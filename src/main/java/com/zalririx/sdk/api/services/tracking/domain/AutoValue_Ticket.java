/*
 * Serialises and deserialises an eleven-field ticket via Gson's streaming JsonReader and
 * JsonWriter; its fields include a class level, two Instant bounds, nested ticket data and a list
 * of passes. The nested adapter resolves six delegate adapters from its Gson on first use and
 * keeps them in volatile fields that read and write share. As a result, Instant, ClassLevel,
 * TicketData, PassInfo and Boolean are rendered however that Gson is set up. read collects
 * whatever keys appear, in any order, and builds the final class, while write emits all eleven
 * names in a fixed order.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Holds no state of its own; the eleven values go straight to the superclass constructor in
 * declaration order.
 */
final class AutoValue_Ticket extends TicketValue {

  AutoValue_Ticket(
      String fareTypeDisplayName,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validUntil,
      TicketData ticketData,
      List<PassInfo> passes,
      String validityDescription,
      String validityDetails,
      String description,
      Boolean requiresAdditionalCheck,
      String language) {
    // Argument order must match the superclass constructor. validFrom and validUntil share a type,
    // so swapping them would still compile.
    super(fareTypeDisplayName, classLevel, validFrom, validUntil, ticketData, passes, validityDescription, validityDetails, description, requiresAdditionalCheck, language);
  }

  static final class TicketAdapter extends TypeAdapter<Ticket> {
    /**
     * Like the other delegates below, this starts null and is filled on first use, and a race
     * between threads can make more than one getAdapter call, with the last store winning. It
     * serves five string fields: fareTypeDisplayName, validityDescription, validityDetails,
     * description and language.
     */
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<ClassLevel> classLevelAdapter;
    /**
     * One Instant adapter serves both validFrom and validUntil.
     */
    private volatile TypeAdapter<Instant> instantAdapter;
    /**
     * Declared for the TicketData type, so the adapter Gson supplies for TicketData decides how
     * nested ticket data is read and written; this class makes no such choice.
     */
    private volatile TypeAdapter<TicketData> ticketDataAdapter;
    private volatile TypeAdapter<List<PassInfo>> passListAdapter;
    private volatile TypeAdapter<Boolean> booleanAdapter;
    private final Gson gson;

    TicketAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "Ticket" + ")";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Ticket read(JsonReader jsonReader) throws IOException {
      // A JSON null for the whole ticket is consumed and returned as null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Every local starts null, so an absent key reaches the constructor as null.
      // requiresAdditionalCheck is a boxed Boolean, so it can be null as well as true or false.
      String fareTypeDisplayName = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validUntil = null;
      TicketData ticketData = null;
      List<PassInfo> passes = null;
      String validityDescription = null;
      String validityDetails = null;
      String description = null;
      Boolean requiresAdditionalCheck = null;
      String language = null;
      // Walks keys until the object ends; a duplicate key overwrites the earlier value, and the
      // loop never checks that every field was seen.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are skipped and leave the local null; for example, {"validUntil": null}
        // leaves validUntil null exactly as if the key were absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "fareTypeDisplayName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            fareTypeDisplayName = stringAdapter.read(jsonReader);
            continue;
          }
          case "classLevel": {
            TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
            if (classLevelAdapter == null) {
              classLevelAdapter = gson.getAdapter(ClassLevel.class);
              this.classLevelAdapter = classLevelAdapter;
            }
            classLevel = classLevelAdapter.read(jsonReader);
            continue;
          }
          case "validFrom": {
            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
            if (instantAdapter == null) {
              instantAdapter = gson.getAdapter(Instant.class);
              this.instantAdapter = instantAdapter;
            }
            validFrom = instantAdapter.read(jsonReader);
            continue;
          }
          case "validUntil": {
            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
            if (instantAdapter == null) {
              instantAdapter = gson.getAdapter(Instant.class);
              this.instantAdapter = instantAdapter;
            }
            validUntil = instantAdapter.read(jsonReader);
            continue;
          }
          // Parsing of the nested object is handed entirely to the TicketData adapter.
          case "ticketData": {
            TypeAdapter<TicketData> ticketDataAdapter = this.ticketDataAdapter;
            if (ticketDataAdapter == null) {
              ticketDataAdapter = gson.getAdapter(TicketData.class);
              this.ticketDataAdapter = ticketDataAdapter;
            }
            ticketData = ticketDataAdapter.read(jsonReader);
            continue;
          }
          // The PassInfo element type survives through TypeToken.getParameterized. An empty array
          // gives an empty list, while null or absence gives null.
          case "passes": {
            TypeAdapter<List<PassInfo>> passListAdapter = this.passListAdapter;
            if (passListAdapter == null) {
              passListAdapter = (TypeAdapter<List<PassInfo>>) gson.getAdapter(TypeToken.getParameterized(List.class, PassInfo.class));
              this.passListAdapter = passListAdapter;
            }
            passes = passListAdapter.read(jsonReader);
            continue;
          }
          case "validityDescription": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            validityDescription = stringAdapter.read(jsonReader);
            continue;
          }
          case "validityDetails": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            validityDetails = stringAdapter.read(jsonReader);
            continue;
          }
          case "description": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            description = stringAdapter.read(jsonReader);
            continue;
          }
          case "requiresAdditionalCheck": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            requiresAdditionalCheck = booleanAdapter.read(jsonReader);
            continue;
          }
          case "language": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            language = stringAdapter.read(jsonReader);
            continue;
          }
          // Keys not listed above are skipped together with any nested content, so added fields do
          // not break reading.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // No field is checked here, so an object with none of these keys still reaches the
      // constructor with all eleven values null.
      return new AutoValue_Ticket(fareTypeDisplayName, classLevel, validFrom, validUntil, ticketData, passes, validityDescription, validityDetails, description, requiresAdditionalCheck, language);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, Ticket object) throws IOException {
      // A null ticket is written as JSON null, matching the null case in read.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Names go out in a fixed order that read does not rely on. Each null value uses nullValue,
      // which the writer drops together with its name when serializeNulls is off.
      jsonWriter.name("fareTypeDisplayName");
      if (object.fareTypeDisplayName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.fareTypeDisplayName());
      }
      jsonWriter.name("classLevel");
      if (object.classLevel() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
        if (classLevelAdapter == null) {
          classLevelAdapter = gson.getAdapter(ClassLevel.class);
          this.classLevelAdapter = classLevelAdapter;
        }
        classLevelAdapter.write(jsonWriter, object.classLevel());
      }
      jsonWriter.name("validFrom");
      if (object.validFrom() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
        if (instantAdapter == null) {
          instantAdapter = gson.getAdapter(Instant.class);
          this.instantAdapter = instantAdapter;
        }
        instantAdapter.write(jsonWriter, object.validFrom());
      }
      jsonWriter.name("validUntil");
      if (object.validUntil() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
        if (instantAdapter == null) {
          instantAdapter = gson.getAdapter(Instant.class);
          this.instantAdapter = instantAdapter;
        }
        instantAdapter.write(jsonWriter, object.validUntil());
      }
      // The nested ticket data is written by the adapter Gson returns for TicketData, so its JSON
      // shape depends on that adapter.
      jsonWriter.name("ticketData");
      if (object.ticketData() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<TicketData> ticketDataAdapter = this.ticketDataAdapter;
        if (ticketDataAdapter == null) {
          ticketDataAdapter = gson.getAdapter(TicketData.class);
          this.ticketDataAdapter = ticketDataAdapter;
        }
        ticketDataAdapter.write(jsonWriter, object.ticketData());
      }
      // A null pass list is written as null and an empty one as [], and read keeps that
      // difference.
      jsonWriter.name("passes");
      if (object.passes() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<PassInfo>> passListAdapter = this.passListAdapter;
        if (passListAdapter == null) {
          passListAdapter = (TypeAdapter<List<PassInfo>>) gson.getAdapter(TypeToken.getParameterized(List.class, PassInfo.class));
          this.passListAdapter = passListAdapter;
        }
        passListAdapter.write(jsonWriter, object.passes());
      }
      jsonWriter.name("validityDescription");
      if (object.validityDescription() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.validityDescription());
      }
      jsonWriter.name("validityDetails");
      if (object.validityDetails() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.validityDetails());
      }
      jsonWriter.name("description");
      if (object.description() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.description());
      }
      // A null flag reaches the output as JSON null or is dropped, and is never turned into false.
      jsonWriter.name("requiresAdditionalCheck");
      if (object.requiresAdditionalCheck() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
        if (booleanAdapter == null) {
          booleanAdapter = gson.getAdapter(Boolean.class);
          this.booleanAdapter = booleanAdapter;
        }
        booleanAdapter.write(jsonWriter, object.requiresAdditionalCheck());
      }
      jsonWriter.name("language");
      if (object.language() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.language());
      }
      jsonWriter.endObject();
    }
  }

}
