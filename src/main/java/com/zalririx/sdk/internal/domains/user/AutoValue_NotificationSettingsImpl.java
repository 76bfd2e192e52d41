/*
 * Converts NotificationSettingsImpl to and from a JSON object holding four boolean flags, keyed by
 * the same names as the accessors. Reading starts every flag at false, overwrites each flag whose
 * key appears with a non-null value, and builds the value once the object closes. Writing always
 * emits all four keys in a fixed order.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_NotificationSettingsImpl extends $AutoValue_NotificationSettingsImpl {

  AutoValue_NotificationSettingsImpl(
      boolean zalririxBonusIncentive,
      boolean zalririxBonusReward,
      boolean receiptEmail,
      boolean newsletterEmail) {
    super(zalririxBonusIncentive, zalririxBonusReward, receiptEmail, newsletterEmail);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<NotificationSettingsImpl> {
    private final TypeAdapter<Boolean> zalririxBonusIncentiveAdapter;
    private final TypeAdapter<Boolean> zalririxBonusRewardAdapter;
    private final TypeAdapter<Boolean> receiptEmailAdapter;
    private final TypeAdapter<Boolean> newsletterEmailAdapter;
    
    /**
     * Each of the four lookups asks Gson for its Boolean adapter, so a Gson with a custom Boolean
     * adapter changes how every flag is read and written.
     */
    public GsonTypeAdapter(Gson gson) {
      this.zalririxBonusIncentiveAdapter = gson.getAdapter(Boolean.class);
        this.zalririxBonusRewardAdapter = gson.getAdapter(Boolean.class);
        this.receiptEmailAdapter = gson.getAdapter(Boolean.class);
        this.newsletterEmailAdapter = gson.getAdapter(Boolean.class);
      }
    @Override
    public NotificationSettingsImpl read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
        // These defaults cover absent and null keys; for example, {"receiptEmail":true} gives
        // receiptEmail true and the other three flags false.
        boolean zalririxBonusIncentive = false;
        boolean zalririxBonusReward = false;
        boolean receiptEmail = false;
        boolean newsletterEmail = false;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A null is consumed before the switch, so an adapter result is unboxed into a primitive
        // only for non-null tokens.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "zalririxBonusIncentive": 
            zalririxBonusIncentive = this.zalririxBonusIncentiveAdapter.read(reader);
          break;
          case "zalririxBonusReward": 
            zalririxBonusReward = this.zalririxBonusRewardAdapter.read(reader);
          break;
          case "receiptEmail": 
            receiptEmail = this.receiptEmailAdapter.read(reader);
          break;
          case "newsletterEmail": 
            newsletterEmail = this.newsletterEmailAdapter.read(reader);
          break;
          // Any other key is skipped whole, including nested values.
          default:
            reader.skipValue();
          break;
        }
      }
      reader.endObject();
      return new AutoValue_NotificationSettingsImpl(zalririxBonusIncentive, zalririxBonusReward, receiptEmail, newsletterEmail);
    }
    @Override
    public void write(JsonWriter writer, NotificationSettingsImpl object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Because the flags are primitives, every key is written with true or false, never null.
      writer.beginObject();
      writer.name("zalririxBonusIncentive");
        zalririxBonusIncentiveAdapter.write(writer, object.zalririxBonusIncentive());
        writer.name("zalririxBonusReward");
        zalririxBonusRewardAdapter.write(writer, object.zalririxBonusReward());
        writer.name("receiptEmail");
        receiptEmailAdapter.write(writer, object.receiptEmail());
        writer.name("newsletterEmail");
        newsletterEmailAdapter.write(writer, object.newsletterEmail());
        writer.endObject();
      }
    }
  
}
