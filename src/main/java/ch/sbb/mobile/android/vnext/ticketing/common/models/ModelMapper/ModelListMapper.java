/*
 * Converts a whole collection of DTOs into models, or models into DTOs, by calling one element
 * mapper for each entry and collecting the results in a new ArrayList sized to the input. mapDtos
 * and mapModels forward to fromDtos and fromModels, so both pairs give the same result.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps whole collections with one element mapper. A null collection maps to null; the order of
 * the collection is kept.
 */
final class ModelListMapper {

    private ModelListMapper() {
    }

    static <M, D> List<M> fromDtos(ModelMapperInterface<M, D> mapper, Collection<D> dtos) {
        if (dtos == null) {
            return null;
        }
        List<M> models = new ArrayList<>(dtos.size());
        for (D dto : dtos) {
            // A null entry keeps its slot and never reaches the mapper, so [a, null, b] becomes
            // [m(a), null, m(b)] and the output always has the input's size.
            models.add(dto == null ? null : mapper.createFromDto(dto));
        }
        return models;
    }

    static <M, D> List<D> fromModels(ModelMapperInterface<M, D> mapper, Collection<M> models) {
        if (models == null) {
            return null;
        }
        List<D> dtos = new ArrayList<>(models.size());
        for (M model : models) {
            dtos.add(model == null ? null : mapper.createFromModel(model));
        }
        return dtos;
    }

    static <M, D> List<M> mapDtos(ModelMapperInterface<M, D> mapper, Collection<D> dtos) {
        return fromDtos(mapper, dtos);
    }

    static <M, D> List<D> mapModels(ModelMapperInterface<M, D> mapper, Collection<M> models) {
        return fromModels(mapper, models);
    }
}
