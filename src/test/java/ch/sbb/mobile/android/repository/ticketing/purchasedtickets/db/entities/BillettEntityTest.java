/*
 * Checks that turning a ticket DTO into storage entities and back keeps its id and barcode but
 * drops the connection's reconstruction context.
 */
package ch.sbb.mobile.android.repository.ticketing.purchasedtickets.db.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettDto;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettGraphicElementDto;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BillettEntityTest {

    @Test
    public void storageRoundTripKeepsTicketAndBarcodeButDropsReconstructionContext() {
        BillettDto dto = new BillettDto();
        dto.setTicketId("T1");
        dto.setVerbindungReconstructionContext("ctx");
        // Only the last constructor argument is 20, so the width check below ties getWidth to that
        // position.
        dto.setBarCode(new BillettGraphicElementDto("AZTEC", "o", "payload", 10, 20));

        List<BillettDto> back = BillettEntity.createDtos(BillettEntity.createEntities(Collections.singletonList(dto)));

        assertEquals(1, back.size());
        assertEquals("T1", back.get(0).getTicketId());
        assertEquals("payload", back.get(0).getBarCode().getPayload());
        assertEquals(Integer.valueOf(20), back.get(0).getBarCode().getWidth());
        // The reconstruction context does not survive storage and comes back null, and the
        // screen-ticket flag, never set, comes back false.
        assertNull(back.get(0).getVerbindungReconstructionContext());
        assertFalse(back.get(0).getScreenticket());
    }
}
