/*
 * Converts a connection-information model to and from its DTO by copying the list of connections
 * and the earlier, later and price URLs. Each connection is converted individually in one
 * direction and as a whole list in the other.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models.mapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungInformationDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungInformationModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class VerbindungInformationMapper implements Mapper<VerbindungInformationModel, VerbindungInformationDto> {
  @Override
  public VerbindungInformationDto fromModel(VerbindungInformationModel model) {
    VerbindungInformationDto m = new VerbindungInformationDto();
    // Each VerbindungModel is mapped through VerbindungModel::create, and the cast pins that
    // reference to the overload taking a single model and returning a VerbindungDto.
    m.setVerbindungen(Stream.of(model.getVerbindungModels())
        .map((Function<VerbindungModel, VerbindungDto>) VerbindungModel::create).collect(Collectors.toList()));
    m.setEarlierUrl(model.getEarlierUrl());
    m.setLaterUrl(model.getLaterUrl());
    m.setVerbindungPreisUrl(model.getVerbindungPreisUrl());
    return m;
  }

  @Override
  public VerbindungInformationModel toModel(VerbindungInformationDto dto) {
    // The list overload of VerbindungModel.create converts the whole DTO connection list in one
    // call, and the three URLs are passed through unchanged.
    return new VerbindungInformationModel(
        VerbindungModel.create(dto.getVerbindungen()),
            dto.getEarlierUrl(),
            dto.getLaterUrl(),
            dto.getVerbindungPreisUrl());
  }
}
