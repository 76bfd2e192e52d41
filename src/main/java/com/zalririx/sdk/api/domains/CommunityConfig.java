/*
 * Defines a configuration object with nine fields and the Gson adapter that converts it to and
 * from a JSON object. Reading walks the object's keys and hands each known key's value to the
 * adapter for that field's type. It collects the results in locals, then builds a
 * CommunityConfigImpl in one step. Writing emits every key in a fixed order. The adapter takes its
 * field adapters from the Gson instance it is given, except for showClassLevel, which uses its own
 * ShowClassLevelAdapter.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.internal.adapters.json.ShowClassLevelAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class CommunityConfig {

  @SerializedName("firstName")
  public abstract ConfigRequirement firstName();

  @SerializedName("lastName")
  public abstract ConfigRequirement lastName();

  @SerializedName("dateOfBirth")
  public abstract ConfigRequirement dateOfBirth();

  @SerializedName("financeEmail")
  public abstract ConfigRequirement financeEmail();

  @SerializedName("dailyReceipt")
  public abstract DailyReceiptConfigRequirement dailyReceipt();

  @SerializedName("fareType")
  public abstract FareTypeConfigRequirement fareType();

  @SerializedName("classLevel")
  public abstract ClassLevelConfigRequirement classLevel();

  /**
   * Read as true when the JSON has no showClassLevel key or its value is null, because the
   * adapter's local starts at true.
   */
  @SerializedName("showClassLevel")
  public abstract boolean showClassLevel();

  /**
   * The one reference field the value class lets be null, so a missing key here does not make
   * reading fail.
   */
  @SerializedName("mgmCampaignAmount")
  public abstract MgmCampaignAmount mgmCampaignAmount();

  /**
   * Returns a new adapter bound to the given Gson, which supplies all but one of the field
   * adapters.
   */
  public static TypeAdapter<CommunityConfig> typeAdapter(com.google.gson.Gson gson) {
    return new CommunityConfigAdapter(gson);
  }

  public static class CommunityConfigAdapter extends TypeAdapter<CommunityConfig> {
    private final TypeAdapter<ConfigRequirement> firstNameAdapter;
    private final TypeAdapter<ConfigRequirement> lastNameAdapter;
    private final TypeAdapter<ConfigRequirement> dateOfBirthAdapter;
    private final TypeAdapter<ConfigRequirement> financeEmailAdapter;
    private final TypeAdapter<DailyReceiptConfigRequirement> dailyReceiptAdapter;
    private final TypeAdapter<FareTypeConfigRequirement> fareTypeAdapter;
    private final TypeAdapter<ClassLevelConfigRequirement> classLevelAdapter;
    /**
     * Holds a ShowClassLevelAdapter built directly rather than looked up in Gson; read unboxes its
     * result with booleanValue().
     */
    private final TypeAdapter<Boolean> showClassLevelAdapter;
    private final TypeAdapter<MgmCampaignAmount> mgmCampaignAmountAdapter;

    CommunityConfigAdapter(com.google.gson.Gson gson) {
      this.firstNameAdapter = gson.getAdapter(ConfigRequirement.class);
      this.lastNameAdapter = gson.getAdapter(ConfigRequirement.class);
      this.dateOfBirthAdapter = gson.getAdapter(ConfigRequirement.class);
      this.financeEmailAdapter = gson.getAdapter(ConfigRequirement.class);
      this.dailyReceiptAdapter = gson.getAdapter(DailyReceiptConfigRequirement.class);
      this.fareTypeAdapter = gson.getAdapter(FareTypeConfigRequirement.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevelConfigRequirement.class);
      this.showClassLevelAdapter = new ShowClassLevelAdapter();
      this.mgmCampaignAmountAdapter = gson.getAdapter(MgmCampaignAmount.class);
    }

    @Override
    public CommunityConfig read(JsonReader reader) throws IOException {
      // A JSON null in place of the object is consumed and read as a null CommunityConfig.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      ConfigRequirement firstName = null;
      ConfigRequirement lastName = null;
      ConfigRequirement dateOfBirth = null;
      ConfigRequirement financeEmail = null;
      DailyReceiptConfigRequirement dailyReceipt = null;
      FareTypeConfigRequirement fareType = null;
      ClassLevelConfigRequirement classLevel = null;
      boolean showClassLevel = true;
      MgmCampaignAmount mgmCampaignAmount = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A null value is consumed and skipped, so the field keeps its default: null for the enum
        // and amount fields, true for showClassLevel.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "firstName": {
            firstName = firstNameAdapter.read(reader);
            break;
          }
          case "lastName": {
            lastName = lastNameAdapter.read(reader);
            break;
          }
          case "dateOfBirth": {
            dateOfBirth = dateOfBirthAdapter.read(reader);
            break;
          }
          case "financeEmail": {
            financeEmail = financeEmailAdapter.read(reader);
            break;
          }
          case "dailyReceipt": {
            dailyReceipt = dailyReceiptAdapter.read(reader);
            break;
          }
          case "fareType": {
            fareType = fareTypeAdapter.read(reader);
            break;
          }
          case "classLevel": {
            classLevel = classLevelAdapter.read(reader);
            break;
          }
          case "showClassLevel": {
            showClassLevel = showClassLevelAdapter.read(reader).booleanValue();
            break;
          }
          case "mgmCampaignAmount": {
            mgmCampaignAmount = mgmCampaignAmountAdapter.read(reader);
            break;
          }
          // Unknown keys are skipped, so extra fields in the JSON do not break reading.
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      reader.endObject();
      // The CommunityConfigValue constructor throws NullPointerException if any of the seven
      // requirement fields is still null. JSON that lacks firstName, for example, or carries it as
      // null, therefore fails here rather than returning a partial object.
      return new CommunityConfigImpl(firstName, lastName, dateOfBirth, financeEmail, dailyReceipt, fareType, classLevel, showClassLevel, mgmCampaignAmount);
    }

    @Override
    public void write(JsonWriter writer, CommunityConfig object) throws IOException {
      // Mirrors read: a null config is written as a JSON null.
      if (object == null) {
        writer.nullValue();
        return;
      }
      // All nine keys are written in a fixed order, whatever their values; showClassLevel is boxed
      // to Boolean for its adapter.
      writer.beginObject();
      writer.name("firstName");
      firstNameAdapter.write(writer, object.firstName());
      writer.name("lastName");
      lastNameAdapter.write(writer, object.lastName());
      writer.name("dateOfBirth");
      dateOfBirthAdapter.write(writer, object.dateOfBirth());
      writer.name("financeEmail");
      financeEmailAdapter.write(writer, object.financeEmail());
      writer.name("dailyReceipt");
      dailyReceiptAdapter.write(writer, object.dailyReceipt());
      writer.name("fareType");
      fareTypeAdapter.write(writer, object.fareType());
      writer.name("classLevel");
      classLevelAdapter.write(writer, object.classLevel());
      writer.name("showClassLevel");
      showClassLevelAdapter.write(writer, object.showClassLevel());
      writer.name("mgmCampaignAmount");
      mgmCampaignAmountAdapter.write(writer, object.mgmCampaignAmount());
      writer.endObject();
    }
  }
}
