/*
 * Received form of a ticket's graphic element, with the same fields as
 * BillettGraphicElementEntity, so a copy can match them by name. Height and width are Integer, so
 * a missing size reads as null, and unboxing it into an int throws NullPointerException.
 */
package ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto;

/**
 * Barcode or visual element of a ticket: its type, option, payload and size.
 */
public class BillettGraphicElementDto {

    private String type;
    private String option;
    private String payload;
    private Integer height;
    private Integer width;

    public BillettGraphicElementDto() {
    }

    public BillettGraphicElementDto(String type, String option, String payload, Integer height, Integer width) {
        this.type = type;
        this.option = option;
        this.payload = payload;
        this.height = height;
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getOption() {
        return option;
    }

    public String getPayload() {
        return payload;
    }

    public String getType() {
        return type;
    }

    public Integer getWidth() {
        return width;
    }
}
