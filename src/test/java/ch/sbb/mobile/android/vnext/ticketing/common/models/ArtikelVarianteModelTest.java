/*
 * Checks ticket offers and traveller profiles. It covers which offer of a variant is picked and
 * counted for a travel mode, and how an offer's total adds its fellow travellers' prices. It also
 * checks how a profile merges online zone abos into user-defined ones, and that the traveller
 * header shows text given through attributes. The offer helper builds an offer from its fahrart
 * and its price as text.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import app.common.types.TravelMode;
import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.ui.ReisenderHeader;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArtikelVarianteModelTest {

    private static ArtikelAngebotModel offer(String fahrart, String preis) {
        ArtikelAngebotModel offer = new ArtikelAngebotModel();
        offer.setFahrart(fahrart);
        offer.setPreis(preis);
        return offer;
    }

    @Test
    public void cheapestOfferOfAModeAlsoConsidersOffersWithoutMode() {
        ArtikelAngebotModel oneway = offer("EINFACH", "30.00");
        ArtikelAngebotModel retour = offer("RETOUR", "10.00");
        ArtikelAngebotModel anyMode = offer(null, "25.00");
        ArtikelVarianteModel variante = new ArtikelVarianteModel();
        variante.setAngebote(Arrays.asList(oneway, retour, anyMode));

        // For ONEWAY the candidates are EINFACH at 30.00 and the offer without fahrart at 25.00,
        // so 25.00 wins; RETOUR at 10.00 is no candidate. assertSame demands the very object from
        // the list.
        assertSame(anyMode, variante.getCheapestAngebot(TravelMode.ONEWAY));
        // For RETURN the candidates are RETOUR at 10.00 and the offer without fahrart at 25.00, so
        // 10.00 wins.
        assertSame(retour, variante.getCheapestAngebot(TravelMode.RETURN));
        // Two of the three offers count for ONEWAY: EINFACH and the one without fahrart.
        assertEquals(2, variante.getNumberOfAngeboteWithFahrartOrUndefinedFahrart(TravelMode.ONEWAY));
    }

    @Test
    public void totalPriceAddsFellowTravellersAndIsUnknownWhenOneHasNoPrice() {
        ArtikelAngebotModel offer = offer("EINFACH", "20.00");
        offer.setMitreisenderAngebote(Arrays.asList(offer(null, "5.00"), offer(null, "2.50")));
        // 20.00 + 5.00 + 2.50 = 27.50. BigDecimal.equals also compares scale, so the sum has to
        // carry two decimals, as "27.50" does.
        assertEquals(new BigDecimal("27.50"), offer.getTotalPrice());

        ArtikelAngebotModel incomplete = offer("EINFACH", "20.00");
        incomplete.setMitreisenderAngebote(Collections.singletonList(offer(null, "")));
        // One fellow traveller without a price makes the whole total null.
        assertNull(incomplete.getTotalPrice());
    }

    @Test
    public void firstTicketOfAModeIsTheFirstMatchingOffer() {
        ArtikelAngebotModel first = offer("EINFACH", "30.00");
        ArtikelVarianteModel variante = new ArtikelVarianteModel();
        variante.setAngebote(Arrays.asList(offer("RETOUR", "10.00"), first, offer(null, "25.00")));

        // The list runs RETOUR, EINFACH, then no fahrart. The first entry matching ONEWAY is
        // taken, not the cheapest, so the 30.00 offer wins over the 25.00 one.
        assertSame(first, variante.getFirstTicketWithFahrartOrUndefinedFahrart(TravelMode.ONEWAY));
    }

    @Test
    public void onlineZonesJoinAUserDefinedVerbundAboWithoutZones() {
        CalsaRaAboModel online = new CalsaRaAboModel(CalsaRaAboType.VERBUND, "ZVV");
        online.setVerbundAbo(new VerbundAboModel(11, "ZVV", null, Klasse.SECOND, false, new HashSet<>(Arrays.asList("110", "120"))));
        ReisendeProfileModel profile = new ReisendeProfileModel("Anna", "Muster", "01.01.1990");
        profile.setIsLoggedIn(true);
        // The user-defined abo has the same number and name as the online one but no zones.
        profile.setVerbundAbos(new HashSet<>(Collections.singletonList(new VerbundAboModel(11, "ZVV", null, Klasse.SECOND, false, null))));
        profile.setCalsaRaAbos(new HashSet<>(Collections.singletonList(online)));

        VerbundAboModel merged = profile.getMergedValidVerbundAbos(null, null).iterator().next();
        // The merged abo takes the online zones {110, 120}.
        assertEquals(new HashSet<>(Arrays.asList("110", "120")), merged.getZones());
    }

    @Test
    public void mergingOnlineZonesLeavesTheStoredUserDefinedAboAsItWas() {
        CalsaRaAboModel online = new CalsaRaAboModel(CalsaRaAboType.VERBUND, "ZVV");
        online.setVerbundAbo(new VerbundAboModel(11, "ZVV", null, Klasse.SECOND, false, new HashSet<>(Arrays.asList("110", "120"))));
        VerbundAboModel stored = new VerbundAboModel(11, "ZVV", null, Klasse.SECOND, false, new HashSet<>(Collections.singletonList("150")));
        ReisendeProfileModel profile = new ReisendeProfileModel("Anna", "Muster", "01.01.1990");
        profile.setIsLoggedIn(true);
        profile.setVerbundAbos(new HashSet<>(Collections.singletonList(stored)));
        profile.setCalsaRaAbos(new HashSet<>(Collections.singletonList(online)));

        VerbundAboModel merged = profile.getMergedValidVerbundAbos(null, null).iterator().next();
        // The merged abo holds the union: online {110, 120} plus stored {150}.
        assertEquals(new HashSet<>(Arrays.asList("110", "120", "150")), merged.getZones());
        // The stored abo's own zone set is left unchanged by the merge.
        assertEquals(Collections.singleton("150"), stored.getZones());
    }

    @Test
    public void travellerHeaderShowsTheTextGivenInItsLayout() {
        ReisenderHeader header = new ReisenderHeader(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
                Robolectric.buildAttributeSet().addAttribute(R.attr.headerDate, "2 Reisende").build());

        // The attribute named headerDate, set on the view, ends up as the text of
        // reisendeTextView.
        assertEquals("2 Reisende", ((TextView) header.findViewById(R.id.reisendeTextView)).getText().toString());
    }
}
