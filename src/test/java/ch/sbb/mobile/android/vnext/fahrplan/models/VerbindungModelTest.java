/*
 * Checks how the model derives the planned departure from its two backend texts. A dd.MM.yyyy date
 * with an HH:mm time yields the matching LocalDateTime, while a date in another pattern, such as
 * yyyy-MM-dd, yields null instead of an exception.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.threeten.bp.LocalDateTime;

public class VerbindungModelTest {

    @Test
    public void plannedDepartureComesFromTheBackendsDateAndTimeTexts() {
        VerbindungModel model = new VerbindungModel();
        model.setAbfahrtDate("14.12.2026");
        model.setAbfahrtTime("08:05");
        assertEquals(LocalDateTime.of(2026, 12, 14, 8, 5), model.getAbfahrtSollDateTime());

        VerbindungModel broken = new VerbindungModel();
        broken.setAbfahrtDate("2026-12-14");
        broken.setAbfahrtTime("08:05");
        assertNull(broken.getAbfahrtSollDateTime());
    }
}
