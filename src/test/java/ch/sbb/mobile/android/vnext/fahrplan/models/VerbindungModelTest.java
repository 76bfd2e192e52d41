/*
 * Checks three conversions of the timetable models. First, the planned departure is parsed from
 * separate date and time texts. Second, a connection with nested sections, realtime info, messages
 * and info links makes a Parceler round trip through an Android Parcel. Third, ModelMapper turns
 * journey information back into its DTO. Each test builds its own models by setters, so nothing is
 * shared between them.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import ch.sbb.mobile.android.repository.fahrplan.dto.FahrtInformationenDto;
import ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper.ModelMapper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDateTime;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerbindungModelTest {

    @Test
    public void plannedDepartureComesFromTheBackendsDateAndTimeTexts() {
        VerbindungModel model = new VerbindungModel();
        model.setAbfahrtDate("14.12.2026");
        model.setAbfahrtTime("08:05");
        // The texts "14.12.2026" and "08:05" combine to 2026-12-14T08:05.
        assertEquals(LocalDateTime.of(2026, 12, 14, 8, 5), model.getAbfahrtSollDateTime());

        VerbindungModel broken = new VerbindungModel();
        broken.setAbfahrtDate("2026-12-14");
        broken.setAbfahrtTime("08:05");
        // A date in year-month-day form with dashes yields null rather than an exception.
        assertNull(broken.getAbfahrtSollDateTime());
    }

    @Test
    public void infoLinksOfARealtimeMessageSurviveTheParcelToTheTimetable() {
        RealtimeMeldungModel meldung = new RealtimeMeldungModel("INFO", "Bauarbeiten", "Bauarbeiten", "Ersatzbus ab Olten", 1,
                Collections.singletonList(new RealtimeInfoLinkModel("https://example.org/bau", "Mehr")), true);
        RealtimeInfoSectionModel realtimeInfo = new RealtimeInfoSectionModel();
        realtimeInfo.setRealtimeMeldungen(Collections.singletonList(meldung));
        VerbindungSectionModel section = new VerbindungSectionModel();
        section.setRealtimeInfo(realtimeInfo);
        VerbindungModel model = new VerbindungModel();
        model.setVerbindungSections(Collections.singletonList(section));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(model), 0);
        // Rewinds to the start; reading from the write position would find no data.
        parcel.setDataPosition(0);
        // The class loader given here is the one used to resolve the parcelable's class on
        // reading.
        VerbindungModel back = Parcels.unwrap(parcel.readParcelable(getClass().getClassLoader()));

        // Follows the same path the model was built along, taking the first element at each level.
        RealtimeMeldungModel backMeldung = back.getVerbindungSections().get(0).getRealtimeInfo().getRealtimeMeldungen().get(0);
        assertEquals("https://example.org/bau", backMeldung.getUrls().get(0).getUrl());
    }

    @Test
    public void journeyInformationMapsBackToItsDto() {
        FahrtInformationenModel model = new FahrtInformationenModel();
        // The legend list is filled in place through its getter.
        model.getLegendItems().add(new LegendItemModel("BZ", "Bordbistro"));

        FahrtInformationenDto dto = ModelMapper.fromModel(model);

        assertEquals("Bordbistro", dto.getLegendItems().get(0).getDescription());
    }
}
