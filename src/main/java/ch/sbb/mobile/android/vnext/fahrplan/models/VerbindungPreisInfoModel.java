/*
 * Pairs a connection id with its price info and carries both across parcels. writeToParcel and the
 * Parcel constructor must keep the same order: id first, then price info.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.ticketing.common.models.PreisInfoModel;

// TODO: equals und hashcode
public class VerbindungPreisInfoModel implements Parcelable {

  private String verbindungId;
  private PreisInfoModel preisInfo;

  public VerbindungPreisInfoModel(String verbindungId, PreisInfoModel preisInfo) {
    this.verbindungId = verbindungId;
    this.preisInfo = preisInfo;
  }

  public PreisInfoModel getPreisInfo() {
    return preisInfo;
  }

  public String getVerbindungId() {
    return verbindungId;
  }

  public void setPreisInfo(
      PreisInfoModel preisInfo) {
    this.preisInfo = preisInfo;
  }

  public void setVerbindungId(String verbindungId) {
    this.verbindungId = verbindungId;
  }

  public static final Creator<VerbindungPreisInfoModel> CREATOR = new Creator<VerbindungPreisInfoModel>() {
    @Override
    public VerbindungPreisInfoModel createFromParcel(Parcel in) {
      return new VerbindungPreisInfoModel(in);
    }

    @Override
    public VerbindungPreisInfoModel[] newArray(int size) {
      return new VerbindungPreisInfoModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(verbindungId);
    // writeParcelable stores the object's class name along with it, so reading needs a class
    // loader that can find PreisInfoModel. A null preisInfo is written as null and read back as
    // null.
    dest.writeParcelable(preisInfo, flags);
  }

  protected VerbindungPreisInfoModel(Parcel in) {
    verbindungId = in.readString();
    // PreisInfoModel's own class loader is passed so the stored class name can be resolved during
    // unmarshalling.
    preisInfo = in.readParcelable(PreisInfoModel.class.getClassLoader());
  }
}
