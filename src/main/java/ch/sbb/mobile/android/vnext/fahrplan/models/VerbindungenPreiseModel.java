/*
 * Holds price info for several connections. It is built from a transfer object by a JSON round
 * trip and searched by connection id. The list starts empty and is replaced as a whole by the
 * setter, by Gson or by the Parcel constructor.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.ticketing.preis.dto.PreisInfoDto;
import ch.sbb.mobile.android.repository.ticketing.preis.dto.VerbindungenPreiseDto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VerbindungenPreiseModel implements Parcelable {

  private List<VerbindungPreisInfoModel> verbindungenPreise = new ArrayList<>();

  public VerbindungenPreiseModel() {}

  public static VerbindungenPreiseModel create(VerbindungenPreiseDto verbindungenPreiseDto) {
    // Serializes the DTO to JSON and reads it back as this class, so Gson matches fields by name.
    // The JSON must hold a verbindungenPreise array whose objects have verbindungId and preisInfo
    // fields; fields that do not match keep their defaults.
    String dtoAsJson = new Gson().toJson(verbindungenPreiseDto);
    return new Gson().fromJson(dtoAsJson, VerbindungenPreiseModel.class);
  }

  public PreisInfoDto getPreisInfoDtoWithId(final String verbindungId) {
    PreisInfoDto result = null;

    // Scans the whole list without stopping, so when two entries share an id the last one wins. No
    // match returns null.
    for (VerbindungPreisInfoModel preisInfoRoom : verbindungenPreise) {
      if (preisInfoRoom.getVerbindungId().equals(verbindungId)) {
        result = preisInfoRoom.getPreisInfo().createDto();
      }
    }

    return result;
  }

  public List<VerbindungPreisInfoModel> getVerbindungenPreise() {
    return verbindungenPreise;
  }

  public void setVerbindungenPreise(
      List<VerbindungPreisInfoModel> verbindungenPreise) {
    this.verbindungenPreise = verbindungenPreise;
  }

  public static final Creator<VerbindungenPreiseModel> CREATOR = new Creator<VerbindungenPreiseModel>() {
    @Override
    public VerbindungenPreiseModel createFromParcel(Parcel in) {
      return new VerbindungenPreiseModel(in);
    }

    @Override
    public VerbindungenPreiseModel[] newArray(int size) {
      return new VerbindungenPreiseModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeList records each element with its class. The Parcel constructor reads them back into a
    // fresh ArrayList using VerbindungPreisInfoModel's class loader.
    dest.writeList(verbindungenPreise);
  }

  protected VerbindungenPreiseModel(Parcel in) {
    this.verbindungenPreise = new ArrayList<>();
    in.readList(this.verbindungenPreise, VerbindungPreisInfoModel.class.getClassLoader());
  }
}
