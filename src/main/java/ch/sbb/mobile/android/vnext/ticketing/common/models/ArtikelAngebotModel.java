/*
 * Holds one ticket offer for a connection, with the fellow travellers' offers nested in
 * mitreisenderAngebote as instances of the same type. Most members are plain accessors. The logic
 * lies in getTotalPrice, which sums this offer and its nested offers and prefers promotional
 * prices, and in getTravelMode, which derives the mode from fahrart when none was set. The Spanned
 * helpers turn literal /n markers into HTML breaks, and createDto converts the model to a DTO
 * through a JSON round trip. ArtikelAngebotModel$$Parcelable and Java serialization both move it
 * between components.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.text.Spanned;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungTicketAngebotDto;
import app.dates.HtmlFormatter;
import app.common.types.TravelMode;

import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ArtikelAngebotModel extends AbstractArtikelModel implements Serializable {
    /**
     * With the LITERAL flag, the two characters slash and n are matched as plain text, not as a
     * regex or a newline escape.
     */
    private static final Pattern PATTERN_LINE_BREAK = Pattern.compile("/n", Pattern.LITERAL);
    private static final String HTML_LINE_BREAK = "<br/>";
    private String anfrageArt;
    private String angebotpacketID;
    private String artikel;
    private String blob;
    private AngebotReservationModel chReservation;
    private String checkSum;
    private String externalUrl;
    private String externalUrlTitle;
    private String fahrart;
    private String geburtsdatum;
    private String geschaeftsProzessID;
    private boolean gultigAmZeitAnpassbar;
    private String gueltigAmTagAnpassbarBis;
    private String gueltigAmTagAnpassbarVon;
    private boolean halberPreis = false;
    private String infoLine;
    private String klasse;
    /**
     * Starts at -1 until set. The parcel carries it as a plain int, so -1 survives a round trip.
     */
    private int kundengruppeIndex = -1;
    private String mainLine;
    /**
     * Starts as an empty list, but setMitreisenderAngebote and a parcel read can make it null, so
     * every loop over it here checks for null first.
     */
    private List<ArtikelAngebotModel> mitreisenderAngebote = new ArrayList<>();
    private String name;
    private int offenerFaktorIndex = -1;
    private String passengerID;
    private String preis;
    private AngebotPromotionModel promotion;
    private String reiseAbZeit;
    private String reisetag;
    private boolean selected;
    private String sparReservationsID;
    private String sparVerbindungsID;
    private String subLine;
    private String ticketKaufUrl;
    private TravelMode travelMode;
    private boolean cityAbfahrt = false;
    private boolean cityZiel = false;
    private TicketVerbindungModel verbindung;
    private Integer verbundViaNummer;
    private String vorname;
    private String warnung;
    private int zonenlevel = 0;
    /**
     * Cache for getTotalPrice. Because it is transient, Java serialization and Gson both skip it,
     * and a deserialized copy recomputes it on first call.
     */
    private transient BigDecimal totalPrice = null;



    /**
     * Parceler's read calls this no-argument constructor and then fills the model through the
     * setters.
     */
    public ArtikelAngebotModel() {
        super(ArtikelType.ANGEBOT);
    }

    /**
     * Converts by JSON round trip: this model is written with a default Gson and then parsed into
     * VerbindungTicketAngebotDto with the shared JsonConverter.GSON. Fields carry over by matching
     * JSON names, nested offers and the reservation included, while the transient totalPrice is
     * left out.
     */
    public VerbindungTicketAngebotDto createDto() {
        String json = new Gson().toJson(this);
        return JsonConverter.GSON.fromJson(json, VerbindungTicketAngebotDto.class);
    }

    public String getAnfrageArt() {
        return anfrageArt;
    }

    public String getAngebotpacketID() {
        return angebotpacketID;
    }

    public String getArtikel() {
        return artikel;
    }

    public String getBlob() {
        return blob;
    }

    public AngebotReservationModel getChReservation() {
        return chReservation;
    }

    public String getCheckSum() {        return checkSum;    }

    public String getExternalUrl() {        return externalUrl;    }

    public String getExternalUrlTitle() {        return externalUrlTitle;    }

    public String getFahrart() {
        return fahrart;    }

    public String getGeburtsdatum() {        return geburtsdatum;    }

    public String getGeschaeftsProzessID() {        return geschaeftsProzessID;    }

    public String getGueltigAmTagAnpassbarBis() {        return gueltigAmTagAnpassbarBis;    }

    public String getGueltigAmTagAnpassbarVon() {        return gueltigAmTagAnpassbarVon;    }

    public String getInfoLine() {        return infoLine;    }

    public Spanned getInfoLineSpanned() {
        // infoLine must not be null, because Pattern.matcher throws NullPointerException on null
        // input. Each /n becomes <br/> before HTML parsing, so "A/nB" renders as two lines.
        Matcher matcher = PATTERN_LINE_BREAK.matcher(infoLine);
        return HtmlFormatter.fromHtml(matcher.replaceAll(HTML_LINE_BREAK));
    }

    public String getKlasse() {        return klasse;    }

    public int getKundengruppeIndex() {
        return kundengruppeIndex;
    }

    public String getMainLine() {        return mainLine;    }

    public Spanned getMainLineSpanned() {
        // Does the same conversion as getInfoLineSpanned, here for mainLine; getSubLineSpanned
        // does it for subLine. Both need a non-null field.
        Matcher matcher = PATTERN_LINE_BREAK.matcher(mainLine);
        return HtmlFormatter.fromHtml(matcher.replaceAll(HTML_LINE_BREAK));
    }

    public List<ArtikelAngebotModel> getMitreisenderAngebote() {        return mitreisenderAngebote;    }

    public String getName() {        return name;    }

    public int getOffenerFaktorIndex() {
        return offenerFaktorIndex;
    }

    public String getPassengerID() {        return passengerID;    }

    public String getPreis() {        return preis;    }

    public AngebotPromotionModel getPromotion() {
        return promotion;
    }

    public String getReiseAbZeit() {        return reiseAbZeit;    }

    public String getReisetag() {
        return reisetag;
    }

    public String getSparReservationsID() {
        return sparReservationsID;
    }

    public String getSparVerbindungsID() {
        return sparVerbindungsID;
    }

    public String getSubLine() {
        return subLine;
    }

    public Spanned getSubLineSpanned() {
        Matcher matcher = PATTERN_LINE_BREAK.matcher(subLine);
        return HtmlFormatter.fromHtml(matcher.replaceAll(HTML_LINE_BREAK));
    }

    public String getTicketKaufUrl() {
        return ticketKaufUrl;
    }

    public BigDecimal getTotalPrice() {
        // Computes only when there is a base price or a promotional price, and stores the result
        // in totalPrice. While the stored value is non-null, later changes to preis, promotion or
        // the addons do not change what is returned. A null result is stored too, so the check
        // runs again on the next call.
        if (totalPrice == null && (!StringUtils.isEmpty(preis) || hasPromotionalPrice())) {
            // A promotional reduced price replaces preis. Otherwise preis is parsed, and new
            // BigDecimal throws NumberFormatException for text that is not a number.
            BigDecimal total = hasPromotionalPrice() ? promotion.getPreisErmaessigt() : new BigDecimal(preis);
            if (mitreisenderAngebote != null) {
                for (ArtikelAngebotModel addon : mitreisenderAngebote) {
                    if (addon.hasPromotionalPrice()) {
                        // Addons with a promotion contribute their reduced price,
                        // getPreisErmaessigt(). For example, a base of 10.00 plus addon prices of
                        // 5.00 and 2.50 gives 17.50.
                        total = total.add(addon.getPromotion().getPreisErmaessigt());
                    } else {
                        String addonPrice = addon.getPreis();
                        // no total if any fellow traveller's offer has no price
                        if (StringUtils.isEmpty(addonPrice)) {
                            // The break leaves total null. For example, a base of 10.00 with
                            // addons of 5.00 and an empty price gives null, not 15.00.
                            total = null;
                            break;
                        }
                        total = total.add(new BigDecimal(addonPrice));
                    }
                }
            }
            totalPrice = total;
        }
        return totalPrice;
    }

    public TravelMode getTravelMode() {
        // When no mode was set, it is derived from fahrart and kept, so a later setFahrart does
        // not change it. The parcel writer calls this getter as well.
        if (travelMode == null) {
            travelMode = TravelMode.Companion.fromString(fahrart);
        }
        return travelMode;
    }

    public TicketVerbindungModel getVerbindung() {
        return verbindung;
    }

    public Integer getVerbundViaNummer() {
        return verbundViaNummer;
    }

    public String getVorname() {
        return vorname;
    }

    public String getWarnung() {
        return warnung;
    }

    public int getZonenlevel() {
        return zonenlevel;
    }
    /**
     * Checks that every given traveller has a matching nested offer, comparing first name to
     * vorname, name to name and date of birth to geburtsdatum, each without regard to case;
     * StringUtils.equalsIgnoreCase counts two nulls as equal. A null or empty traveller list
     * yields true. Any traveller without a match yields false, so two travellers with offers only
     * for the first gives false. One offer may match several travellers.
     */
    public boolean hasAngeboteForAllMitreisende(List<ReisendeProfileModel> reisende) {
        if (reisende != null && !reisende.isEmpty()) {
            for (ReisendeProfileModel mitreisender : reisende) {
                boolean found = false;
                if (mitreisenderAngebote != null) {
                    for (ArtikelAngebotModel angebot : mitreisenderAngebote) {
                        if (StringUtils.equalsIgnoreCase(mitreisender.getFirstName(), angebot.getVorname()) &&
                                StringUtils.equalsIgnoreCase(mitreisender.getName(), angebot.getName()) &&
                                StringUtils.equalsIgnoreCase(mitreisender.getDateOfBirth(), angebot.getGeburtsdatum())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasPromotionalPrice() {
        // Only a non-null reduced price counts. A promotion without one leaves getTotalPrice using
        // preis.
        return promotion != null && promotion.getPreisErmaessigt() != null;
    }

    public boolean isCHReservationAngebot() {
        // True only for a reservation whose verbindungsId contains some non-whitespace text.
        return chReservation != null && chReservation.getVerbindungsId() != null && !chReservation.getVerbindungsId().trim().isEmpty();
    }

    public boolean isCityAbfahrt() {
        return cityAbfahrt;
    }

    public boolean isCityZiel() {
        return cityZiel;
    }

    public boolean isGultigAmZeitAnpassbar() {
        return gultigAmZeitAnpassbar;
    }

    public boolean isHalberPreis() {
        return halberPreis;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSparbillet() {
        // Decided solely by sparVerbindungsID containing non-whitespace text; sparReservationsID
        // plays no part.
        return sparVerbindungsID != null && !sparVerbindungsID.trim().isEmpty();
    }

    public void setAnfrageArt(String anfrageArt) {
        this.anfrageArt = anfrageArt;
    }

    public void setAngebotpacketID(String angebotpacketID) {
        this.angebotpacketID = angebotpacketID;
    }

    public void setArtikel(String artikel) {
        this.artikel = artikel;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setChReservation(AngebotReservationModel chReservation) {
        this.chReservation = chReservation;
    }

    public void setCheckSum(String checkSum) {        this.checkSum = checkSum;    }

    public void setCityAbfahrt(boolean cityAbfahrt) {
        this.cityAbfahrt = cityAbfahrt;
    }

    public void setCityZiel(boolean cityZiel) {
        this.cityZiel = cityZiel;
    }

    public void setExternalUrl(String externalUrl) {        this.externalUrl = externalUrl;    }

    public void setExternalUrlTitle(String externalUrlTitle) {        this.externalUrlTitle = externalUrlTitle;    }

    public void setFahrart(String fahrart) {
        this.fahrart = fahrart;    }

    public void setGeburtsdatum(String geburtsdatum) {        this.geburtsdatum = geburtsdatum;    }

    public void setGeschaeftsProzessID(String geschaeftsProzessID) {        this.geschaeftsProzessID = geschaeftsProzessID;    }

    public void setGueltigAmTagAnpassbarBis(String gueltigAmTagAnpassbarBis) {        this.gueltigAmTagAnpassbarBis = gueltigAmTagAnpassbarBis;    }

    public void setGueltigAmTagAnpassbarVon(String gueltigAmTagAnpassbarVon) {        this.gueltigAmTagAnpassbarVon = gueltigAmTagAnpassbarVon;    }

    public void setGultigAmZeitAnpassbar(boolean gultigAmZeitAnpassbar) {
        this.gultigAmZeitAnpassbar = gultigAmZeitAnpassbar;
    }

    public void setHalberPreis(boolean halberPreis) {
        this.halberPreis = halberPreis;
    }

    public void setInfoLine(String infoLine) {        this.infoLine = infoLine;    }

    public void setKlasse(String klasse) {        this.klasse = klasse;    }

    public void setKundengruppeIndex(int kundengruppe) {        this.kundengruppeIndex = kundengruppe;    }

    public void setMainLine(String mainLine) {        this.mainLine = mainLine;    }

    public void setMitreisenderAngebote(List<ArtikelAngebotModel> mitreisenderAngebote) {
        // Stores the given list as is, null included; getTotalPrice and
        // hasAngeboteForAllMitreisende both handle null.
        this.mitreisenderAngebote = mitreisenderAngebote;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffenerFaktorIndex(int offenerFaktorIndex) {
        this.offenerFaktorIndex = offenerFaktorIndex;
    }

    public void setPassengerID(String passengerID) {
        this.passengerID = passengerID;
    }

    /**
     * preis is kept as text that getTotalPrice parses, so when present it must use BigDecimal
     * syntax such as 12.50.
     */
    public void setPreis(String preis) {        this.preis = preis;    }

    public void setPromotion(AngebotPromotionModel promotion) {
        this.promotion = promotion;
    }


    public void setReiseAbZeit(String reiseAbZeit) {        this.reiseAbZeit = reiseAbZeit;    }

    public void setReisetag(String reisetag) {
        this.reisetag = reisetag;
    }

    public void setSelected(boolean selected) {        this.selected = selected;    }

    public void setSparReservationsID(String sparReservationsID) {
        this.sparReservationsID = sparReservationsID;
    }

    public void setSparVerbindungsID(String sparVerbindungsID) {
        this.sparVerbindungsID = sparVerbindungsID;
    }

    public void setSubLine(String subLine) {
        this.subLine = subLine;
    }

    public void setTicketKaufUrl(String ticketKaufUrl) {
        this.ticketKaufUrl = ticketKaufUrl;
    }

    public void setTravelMode(TravelMode travelMode) {
        // A non-null mode stops getTravelMode from deriving one from fahrart, while null lets the
        // next call derive it again.
        this.travelMode = travelMode;
    }

    public void setVerbindung(TicketVerbindungModel verbindung) {        this.verbindung = verbindung;    }

    public void setVerbundViaNummer(Integer verbundViaNummer) {        this.verbundViaNummer = verbundViaNummer;    }

    public void setVorname(String vorname) {        this.vorname = vorname;    }

    public void setWarnung(String warnung) {        this.warnung = warnung;    }

    public void setZonenlevel(int zonenlevel) {
        this.zonenlevel = zonenlevel;
    }
}
