/*
 * Stored form of one purchased ticket, converted to and from BillettDto by a JSON round trip
 * through the shared Gson instance. Each conversion serializes the source and parses that text
 * into the target type, so values move between the two classes only where their JSON field names
 * match. A field present in only one class is dropped on the way: verbindungReconstructionContext
 * exists only in the DTO, so a DTO saved as an entity and read back has it null. Renaming a field
 * in one class but not the other silently loses that value.
 */
package ch.sbb.mobile.android.repository.ticketing.purchasedtickets.db.entities;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettDto;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class BillettEntity {

    /**
     * Generic list types are erased at runtime, so no List<BillettEntity>.class exists. The
     * TypeToken subclasses capture the full element type, and it is built once here for the list
     * conversions.
     */
    private static final Type LIST_TYPE_ENTITIES = new EntityListTypeToken().getType();
    private static final Type LIST_TYPE_DTOS = new DtoListTypeToken().getType();

    /**
     * Typed as the entity graphic element while the DTO uses its own graphic element class; the
     * JSON round trip maps one to the other by field name.
     */
    private BillettGraphicElementEntity barCode;
    private String description;
    private String dossierId;
    private String gueltigBis;
    private String gueltigVon;
    private String infoLine;
    private String mainLine;
    private String refundState;
    /**
     * Boxed, unlike the DTO's primitive, so it can be null. When converting to a DTO, Gson does
     * not assign null to a primitive, so a null here leaves the DTO's flag at false.
     */
    private Boolean isScreenticket;
    private BillettGraphicElementEntity sichtElement;
    private String sortIndex;
    private String subLine;
    private String ticketId;

    /**
     * Serializes the DTO and parses that JSON as an entity; the result shares no objects with the
     * DTO. A null DTO becomes the JSON text null and comes back as a null entity.
     */
    public static BillettEntity create(BillettDto dto) {
        String json = JsonConverter.GSON.toJson(dto);
        return JsonConverter.GSON.fromJson(json, BillettEntity.class);
    }

    /**
     * Same round trip for a whole list, parsed with the captured List<BillettDto> type so Gson
     * builds DTO elements and not generic maps.
     */
    public static List<BillettDto> createDtos(List<BillettEntity> entities) {
        String json = JsonConverter.GSON.toJson(entities);
        return JsonConverter.GSON.fromJson(json, LIST_TYPE_DTOS);
    }

    /**
     * Inverse of createDtos. Each DTO's reconstruction context is discarded because the entity has
     * no such field.
     */
    public static List<BillettEntity> createEntities(List<BillettDto> dtos) {
        String json = JsonConverter.GSON.toJson(dtos);
        return JsonConverter.GSON.fromJson(json, LIST_TYPE_ENTITIES);
    }

    public BillettGraphicElementEntity getBarCode() {
        return barCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDossierId() {
        return dossierId;
    }

    public String getGueltigBis() {
        return gueltigBis;
    }

    public String getGueltigVon() {
        return gueltigVon;
    }

    public String getInfoLine() {
        return infoLine;
    }

    public String getMainLine() {
        return mainLine;
    }

    public String getRefundState() {
        return refundState;
    }

    public Boolean getScreenticket() {
        return isScreenticket;
    }

    public BillettGraphicElementEntity getSichtElement() {
        return sichtElement;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public String getSubLine() {
        return subLine;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setBarCode(BillettGraphicElementEntity barCode) {
        this.barCode = barCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDossierId(String dossierId) {
        this.dossierId = dossierId;
    }

    public void setGueltigBis(String gueltigBis) {
        this.gueltigBis = gueltigBis;
    }

    public void setGueltigVon(String gueltigVon) {
        this.gueltigVon = gueltigVon;
    }

    public void setInfoLine(String infoLine) {
        this.infoLine = infoLine;
    }

    public void setMainLine(String mainLine) {
        this.mainLine = mainLine;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public void setScreenticket(Boolean screenticket) {
        isScreenticket = screenticket;
    }

    public void setSichtElement(BillettGraphicElementEntity sichtElement) {
        this.sichtElement = sichtElement;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSubLine(String subLine) {
        this.subLine = subLine;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Empty subclasses exist only so that getType on them reports the parameterized list type.
     */
    private static class EntityListTypeToken extends TypeToken<List<BillettEntity>> {
    }

    private static class DtoListTypeToken extends TypeToken<List<BillettDto>> {
    }
}
