/*
 * Contract each registered mapper fulfils: single and collection conversion in both directions,
 * invoked reflectively by ModelMapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import java.util.Collection;
import java.util.List;

public interface ModelMapperInterface<M, D> {

    M createFromDto(D dto);

    List<M> createFromDtos(Collection<D> dtos);

    D createFromModel(M ticketModel);

    List<D> createFromModels(Collection<M> models);
}
