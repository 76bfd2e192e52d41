/*
 * Declares a two-way conversion between a model type and a DTO type.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models.mapper;

public interface Mapper<M, D> {

  public D fromModel(M model);

  public M toModel(D dto);

}
