/*
 * Converts a purchased ticket between its DTO and the app model, copying each plain field through
 * its setter. The nested barcode and sicht element go through the generic ModelMapper and are cast
 * to the graphic element type. The refund state is held as a string in the DTO and as RefundState
 * in the model. List conversion hands the collection and this mapper to ModelListMapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettDto;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettGraphicElementDto;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BillettGraphicElementModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.RefundState;

import java.util.Collection;
import java.util.List;

public class BillettModelMapper implements ModelMapperInterface<BillettModel, BillettDto> {

    public BillettModelMapper() {
    }

    @Override
    public BillettModel createFromDto(BillettDto dto) {
        BillettModel model = new BillettModel();
        model.setTicketId(dto.getTicketId());
        model.setDossierId(dto.getDossierId());
        model.setGueltigVon(dto.getGueltigVon());
        model.setGueltigBis(dto.getGueltigBis());
        model.setMainLine(dto.getMainLine());
        model.setSubLine(dto.getSubLine());
        model.setInfoLine(dto.getInfoLine());
        model.setDescription(dto.getDescription());
        // The casts assume ModelMapper returns a BillettGraphicElementModel for a
        // BillettGraphicElementDto; any other result type throws ClassCastException here.
        model.setBarCode((BillettGraphicElementModel) ModelMapper.fromDto(dto.getBarCode()));
        model.setSichtElement((BillettGraphicElementModel) ModelMapper.fromDto(dto.getSichtElement()));
        model.setVerbindungReconstructionContext(dto.getVerbindungReconstructionContext());
        model.setScreenticket(dto.getScreenticket());
        // The DTO's refund state string is parsed into RefundState, while the reverse direction
        // writes it back with toString.
        model.setRefundState(RefundState.fromString(dto.getRefundState()));
        return model;
    }

    @Override
    public BillettDto createFromModel(BillettModel model) {
        BillettDto dto = new BillettDto();
        dto.setTicketId(model.getTicketId());
        dto.setDossierId(model.getDossierId());
        dto.setGueltigVon(model.getGueltigVon());
        dto.setGueltigBis(model.getGueltigBis());
        dto.setMainLine(model.getMainLine());
        dto.setSubLine(model.getSubLine());
        dto.setInfoLine(model.getInfoLine());
        dto.setDescription(model.getDescription());
        // Sort index is copied only in this direction; createFromDto does not read it from the
        // DTO.
        dto.setSortIndex(model.getSortIndex());
        dto.setBarCode((BillettGraphicElementDto) ModelMapper.fromModel(model.getBarCode()));
        dto.setSichtElement((BillettGraphicElementDto) ModelMapper.fromModel(model.getSichtElement()));
        dto.setVerbindungReconstructionContext(model.getVerbindungReconstructionContext());
        dto.setScreenticket(model.getScreenticket());
        // A null refund state on the model throws NullPointerException at this toString call.
        dto.setRefundState(model.getRefundState().toString());
        return dto;
    }

    @Override
    public List createFromDtos(Collection dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List createFromModels(Collection models) {
        return ModelListMapper.fromModels(this, models);
    }
}
