/*
 * Stored wrapper around a list of ticket entities, converted to and from MyAccountBilletteDto
 * through a Gson JSON round trip. Only the ticket list has a matching field, so the DTO's deletion
 * list is not stored.
 */
package ch.sbb.mobile.android.repository.ticketing.purchasedtickets.db.entities;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.MyAccountBilletteDto;

import java.util.ArrayList;
import java.util.List;

public class MyAccountBilletteEntity {

    /**
     * Starts empty so that create(List) can add to it directly, and so an instance Gson builds
     * through the no-argument constructor has a list even when the JSON lacks one.
     */
    private List<BillettEntity> billette = new ArrayList<>();

    private MyAccountBilletteEntity() {
    }

    public static MyAccountBilletteEntity create(MyAccountBilletteDto dto) {
        String json = JsonConverter.GSON.toJson(dto);
        return JsonConverter.GSON.fromJson(json, MyAccountBilletteEntity.class);
    }

    /**
     * The DTO's deletion list is not in this JSON. Gson builds the DTO through its no-argument
     * constructor, so that list comes back as an empty list, not null.
     */
    public MyAccountBilletteDto createDto() {
        String json = JsonConverter.GSON.toJson(this);
        return JsonConverter.GSON.fromJson(json, MyAccountBilletteDto.class);
    }

    public List<BillettEntity> getBillette() {
        return billette;
    }

    public void setBillette(List<BillettEntity> billetteEntities) {
        this.billette = billetteEntities;
    }

    /**
     * Copies the given elements into the entity's own list, so later changes to the caller's list
     * do not affect it. The elements themselves are shared, and a null argument makes addAll
     * throw.
     */
    public static MyAccountBilletteEntity create(List<BillettEntity> billetteEntities) {
        MyAccountBilletteEntity entity = new MyAccountBilletteEntity();
        entity.billette.addAll(billetteEntities);
        return entity;
    }
}
