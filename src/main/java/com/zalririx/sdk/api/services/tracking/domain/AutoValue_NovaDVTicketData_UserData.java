package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import app.json.a_2;
import app.json.b_2;
import app.json.c_2;

import java.io.IOException;

/**
 * Value class for the person details inside NovaDVTicketData; all three fields go straight to the
 * superclass.
 */
final class AutoValue_NovaDVTicketData_UserData extends NovaDVUserDataValue {

  AutoValue_NovaDVTicketData_UserData(
      String firstName,
      String lastName,
      String dateOfBirth) {
    super(firstName, lastName, dateOfBirth);
  }

  /**
   * Gson adapter for UserData; all three fields are strings, so only a single cached string
   * adapter is needed.
   */
  static final class UserDataAdapter extends TypeAdapter<NovaDVTicketData.UserData> {
    private volatile TypeAdapter<String> stringAdapter;
    private final Gson gson;

    UserDataAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "NovaDVTicketData.UserData" + ")";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public NovaDVTicketData.UserData read(a_2 jsonReader) throws IOException {
      if (jsonReader.I0() == b_2.NULL) {
        jsonReader.y0();
        return null;
      }
      jsonReader.c();
      String firstName = null;
      String lastName = null;
      String dateOfBirth = null;
      while (jsonReader.C()) {
        String _name = jsonReader.d0();
        if (jsonReader.I0() == b_2.NULL) {
          jsonReader.y0();
          continue;
        }
        switch (_name) {
          case "firstName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            firstName = stringAdapter.read(jsonReader);
            continue;
          }
          case "lastName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            lastName = stringAdapter.read(jsonReader);
            continue;
          }
          // dateOfBirth is passed through as a raw string; no date parsing or format check happens
          // here.
          case "dateOfBirth": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            dateOfBirth = stringAdapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.S0();
          }
        }
      }
      jsonReader.x();
      return new AutoValue_NovaDVTicketData_UserData(firstName, lastName, dateOfBirth);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(c_2 jsonWriter, NovaDVTicketData.UserData object) throws IOException {
      if (object == null) {
        jsonWriter.O();
        return;
      }
      jsonWriter.j();
      jsonWriter.G("firstName");
      if (object.firstName() == null) {
        jsonWriter.O();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.firstName());
      }
      jsonWriter.G("lastName");
      if (object.lastName() == null) {
        jsonWriter.O();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.lastName());
      }
      jsonWriter.G("dateOfBirth");
      if (object.dateOfBirth() == null) {
        jsonWriter.O();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.dateOfBirth());
      }
      jsonWriter.x();
    }
  }

}
