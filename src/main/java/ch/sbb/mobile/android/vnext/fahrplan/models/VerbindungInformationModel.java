/*
 * Holds a list of connections plus three URL strings, with equals, hashCode and toString based on
 * all four fields. The list reference is stored as passed. Changes made through it or through
 * getVerbindungModels therefore affect equality and hash.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class VerbindungInformationModel {

  private final List<VerbindungModel> verbindungModels;

  private final String earlierUrl;

  private final String laterUrl;

  private final String verbindungPreisUrl;

  public VerbindungInformationModel(List<VerbindungModel> verbindungModels, String earlierUrl, String laterUrl,
      String verbindungPreisUrl) {
    this.verbindungModels = verbindungModels;
    this.earlierUrl = earlierUrl;
    this.laterUrl = laterUrl;
    this.verbindungPreisUrl = verbindungPreisUrl;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The exact class check means an instance of a subclass is never equal to a
    // VerbindungInformationModel, which keeps equals symmetric.
    if ((obj == null) || (obj.getClass() != VerbindungInformationModel.class)) {
      return false;
    }
    VerbindungInformationModel other = (VerbindungInformationModel) obj;

    // EqualsBuilder treats two nulls as equal. The lists compare element by element, in order,
    // through List.equals.
    return new EqualsBuilder().append(verbindungModels, other.verbindungModels)
        .append(earlierUrl, other.earlierUrl)
        .append(laterUrl, other.laterUrl)
        .append(verbindungPreisUrl, other.verbindungPreisUrl)
        .isEquals();
  }

  public String getEarlierUrl() {
    return earlierUrl;
  }

  public String getLaterUrl() {
    return laterUrl;
  }

  public List<VerbindungModel> getVerbindungModels() {
    return verbindungModels;
  }

  public String getVerbindungPreisUrl() {
    return verbindungPreisUrl;
  }

  @Override
  public int hashCode() {
    // Uses the same four fields, in the same order, as equals, so equal objects get equal hashes;
    // 17 and 37 are the builder's odd start value and multiplier.
    return new HashCodeBuilder(17, 37).append(verbindungModels)
        .append(earlierUrl)
        .append(laterUrl)
        .append(verbindungPreisUrl)
        .toHashCode();
  }

  @Override
  public String toString() {
    return "VerbindungInformationModel{"
        + "verbindungModels="
        + verbindungModels
        + ", earlierUrl='"
        + earlierUrl
        + '\''
        + ", laterUrl='"
        + laterUrl
        + '\''
        + ", verbindungPreisUrl='"
        + verbindungPreisUrl
        + '\''
        + '}';
  }
}
