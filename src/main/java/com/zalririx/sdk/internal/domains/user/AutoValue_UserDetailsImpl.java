/*
 * Maps UserDetailsImpl to and from a JSON object with twenty properties: strings, two enums, three
 * flags, a set, a list and two nested objects. Each property has its own delegate adapter,
 * obtained from Gson once in the constructor. read fills locals from whatever keys appear, in any
 * order, and then calls the constructor once; write emits every key in a fixed order. In both
 * directions the JSON key for the default fare type is defaultHalfFare.
 */
package com.zalririx.sdk.internal.domains.user;

import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.domains.user.FareType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Set;

final class AutoValue_UserDetailsImpl extends $AutoValue_UserDetailsImpl {

  /**
   * Passes all twenty values in declaration order, which must match the superclass constructor;
   * many neighbouring parameters are Strings, so swapping two of them would still compile.
   */
  AutoValue_UserDetailsImpl(
      String firstName,
      String lastName,
      String phone,
      String email,
      String dateOfBirth,
      String language,
      String financeEmail,
      String paymentMethodReminder,
      String referralCode,
      ClassLevel defaultClassLevel,
      FareType defaultFareType,
      String id,
      String account,
      boolean insolvent,
      Boolean blocked,
      Boolean archived,
      Set<String> clientOptions,
      List<String> extIds,
      AcceptedGtcs acceptedGtcs,
      AcceptedPp acceptedPp) {
    super(
        firstName,
        lastName,
        phone,
        email,
        dateOfBirth,
        language,
        financeEmail,
        paymentMethodReminder,
        referralCode,
        defaultClassLevel,
        defaultFareType,
        id,
        account,
        insolvent,
        blocked,
        archived,
        clientOptions,
        extIds,
        acceptedGtcs,
        acceptedPp);
  }

  /**
   * Holds no state besides the delegate adapters, so one instance can serve repeated reads and
   * writes.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<UserDetailsImpl> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> phoneAdapter;
    private final TypeAdapter<String> emailAdapter;
    private final TypeAdapter<String> dateOfBirthAdapter;
    private final TypeAdapter<String> languageAdapter;
    private final TypeAdapter<String> financeEmailAdapter;
    private final TypeAdapter<String> paymentMethodReminderAdapter;
    private final TypeAdapter<String> referralCodeAdapter;
    private final TypeAdapter<ClassLevel> defaultClassLevelAdapter;
    private final TypeAdapter<FareType> defaultFareTypeAdapter;
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> accountAdapter;
    private final TypeAdapter<Boolean> insolventAdapter;
    private final TypeAdapter<Boolean> blockedAdapter;
    private final TypeAdapter<Boolean> archivedAdapter;
    private final TypeAdapter<Set<String>> clientOptionsAdapter;
    private final TypeAdapter<List<String>> extIdsAdapter;
    private final TypeAdapter<AcceptedGtcs> acceptedGtcsAdapter;
    private final TypeAdapter<AcceptedPp> acceptedPpAdapter;
    
    /**
     * Every String adapter resolves through the same Gson, so a custom String adapter registered
     * there applies to all eleven string fields.
     */
    public GsonTypeAdapter(Gson gson) {
      this.firstNameAdapter = gson.getAdapter(String.class);
        this.lastNameAdapter = gson.getAdapter(String.class);
        this.phoneAdapter = gson.getAdapter(String.class);
        this.emailAdapter = gson.getAdapter(String.class);
        this.dateOfBirthAdapter = gson.getAdapter(String.class);
        this.languageAdapter = gson.getAdapter(String.class);
        this.financeEmailAdapter = gson.getAdapter(String.class);
        this.paymentMethodReminderAdapter = gson.getAdapter(String.class);
        this.referralCodeAdapter = gson.getAdapter(String.class);
        this.defaultClassLevelAdapter = gson.getAdapter(ClassLevel.class);
        this.defaultFareTypeAdapter = gson.getAdapter(FareType.class);
        this.idAdapter = gson.getAdapter(String.class);
        this.accountAdapter = gson.getAdapter(String.class);
        this.insolventAdapter = gson.getAdapter(Boolean.class);
        this.blockedAdapter = gson.getAdapter(Boolean.class);
        this.archivedAdapter = gson.getAdapter(Boolean.class);
        // The TypeToken subclasses carry the generic element type, so Gson builds collection
        // adapters that read and write String elements rather than raw collections.
        this.clientOptionsAdapter = gson.getAdapter(new TypeToken<Set<String>>() {});
        this.extIdsAdapter = gson.getAdapter(new TypeToken<List<String>>() {});
        this.acceptedGtcsAdapter = gson.getAdapter(AcceptedGtcs.class);
        this.acceptedPpAdapter = gson.getAdapter(AcceptedPp.class);
      }
    @Override
    public UserDetailsImpl read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      // beginObject throws if the next token is not an object, so an array or a string here fails
      // the whole read.
      reader.beginObject();
        String firstName = null;
        String lastName = null;
        String phone = null;
        String email = null;
        String dateOfBirth = null;
        String language = null;
        String financeEmail = null;
        String paymentMethodReminder = null;
        String referralCode = null;
        ClassLevel defaultClassLevel = null;
        FareType defaultFareType = null;
        String id = null;
        String account = null;
        // insolvent is a primitive and defaults to false when absent or null, while blocked and
        // archived are Boolean and stay null in that case; only for those two can callers tell a
        // missing flag from false.
        boolean insolvent = false;
        Boolean blocked = null;
        Boolean archived = null;
        Set<String> clientOptions = null;
        List<String> extIds = null;
        AcceptedGtcs acceptedGtcs = null;
        AcceptedPp acceptedPp = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // Null-valued keys are consumed and skipped, leaving the local at its default, so after
        // reading an explicit null cannot be told apart from a missing key.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "firstName": 
            firstName = this.firstNameAdapter.read(reader);
          break;
          case "lastName": 
            lastName = this.lastNameAdapter.read(reader);
          break;
          case "phone": 
            phone = this.phoneAdapter.read(reader);
          break;
          case "email": 
            email = this.emailAdapter.read(reader);
          break;
          case "dateOfBirth": 
            dateOfBirth = this.dateOfBirthAdapter.read(reader);
          break;
          case "language": 
            language = this.languageAdapter.read(reader);
          break;
          case "financeEmail": 
            financeEmail = this.financeEmailAdapter.read(reader);
          break;
          case "paymentMethodReminder": 
            paymentMethodReminder = this.paymentMethodReminderAdapter.read(reader);
          break;
          case "referralCode": 
            referralCode = this.referralCodeAdapter.read(reader);
          break;
          case "defaultClassLevel": 
            defaultClassLevel = this.defaultClassLevelAdapter.read(reader);
          break;
          // The JSON key defaultHalfFare feeds defaultFareType, and write uses the same key;
          // renaming it on only one side breaks round trips.
          case "defaultHalfFare": 
            defaultFareType = this.defaultFareTypeAdapter.read(reader);
          break;
          case "id": 
            id = this.idAdapter.read(reader);
          break;
          case "account": 
            account = this.accountAdapter.read(reader);
          break;
          case "insolvent": 
            // The unboxing into the primitive cannot meet a null here, because null values were
            // consumed before the switch.
            insolvent = this.insolventAdapter.read(reader);
          break;
          case "blocked": 
            blocked = this.blockedAdapter.read(reader);
          break;
          case "archived": 
            archived = this.archivedAdapter.read(reader);
          break;
          // Duplicate strings in the clientOptions array collapse into one set entry, whereas
          // extIds keeps both duplicates and order.
          case "clientOptions": 
            clientOptions = this.clientOptionsAdapter.read(reader);
          break;
          case "extIds": 
            extIds = this.extIdsAdapter.read(reader);
          break;
          case "acceptedGtcs": 
            acceptedGtcs = this.acceptedGtcsAdapter.read(reader);
          break;
          case "acceptedPp": 
            acceptedPp = this.acceptedPpAdapter.read(reader);
          break;
          // Unknown keys, including misspelled or renamed ones, are skipped without error, so a
          // field whose key changes stays at its default.
          default:
            reader.skipValue();
          break;
        }
      }
      reader.endObject();
      // Arguments follow the constructor's order. For example, a payload of only
      // {"id":"u1","insolvent":true} yields id u1 and insolvent true, with blocked, archived and
      // every other field null.
      return new AutoValue_UserDetailsImpl(firstName, lastName, phone, email, dateOfBirth, language, financeEmail, paymentMethodReminder, referralCode, defaultClassLevel, defaultFareType, id, account, insolvent, blocked, archived, clientOptions, extIds, acceptedGtcs, acceptedPp);
    }
    @Override
    public void write(JsonWriter writer, UserDetailsImpl object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Every key is written even when its value is null; whether those nulls appear in the output
      // depends on the writer's serializeNulls setting.
      writer.beginObject();
      writer.name("firstName");
        firstNameAdapter.write(writer, object.firstName());
        writer.name("lastName");
        lastNameAdapter.write(writer, object.lastName());
        writer.name("phone");
        phoneAdapter.write(writer, object.phone());
        writer.name("email");
        emailAdapter.write(writer, object.email());
        writer.name("dateOfBirth");
        dateOfBirthAdapter.write(writer, object.dateOfBirth());
        writer.name("language");
        languageAdapter.write(writer, object.language());
        writer.name("financeEmail");
        financeEmailAdapter.write(writer, object.financeEmail());
        writer.name("paymentMethodReminder");
        paymentMethodReminderAdapter.write(writer, object.paymentMethodReminder());
        writer.name("referralCode");
        referralCodeAdapter.write(writer, object.referralCode());
        writer.name("defaultClassLevel");
        defaultClassLevelAdapter.write(writer, object.defaultClassLevel());
        // Uses the same defaultHalfFare key as read, which keeps round trips symmetric.
        writer.name("defaultHalfFare");
        defaultFareTypeAdapter.write(writer, object.defaultFareType());
        writer.name("id");
        idAdapter.write(writer, object.id());
        writer.name("account");
        accountAdapter.write(writer, object.account());
        writer.name("insolvent");
        // The primitive insolvent is boxed to Boolean here, so it is always written as true or
        // false.
        insolventAdapter.write(writer, object.insolvent());
        writer.name("blocked");
        blockedAdapter.write(writer, object.blocked());
        writer.name("archived");
        archivedAdapter.write(writer, object.archived());
        writer.name("clientOptions");
        clientOptionsAdapter.write(writer, object.clientOptions());
        writer.name("extIds");
        extIdsAdapter.write(writer, object.extIds());
        writer.name("acceptedGtcs");
        acceptedGtcsAdapter.write(writer, object.acceptedGtcs());
        writer.name("acceptedPp");
        acceptedPpAdapter.write(writer, object.acceptedPp());
        writer.endObject();
      }
    }
  
}
