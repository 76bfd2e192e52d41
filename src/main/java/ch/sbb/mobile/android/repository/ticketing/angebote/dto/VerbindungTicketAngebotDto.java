/*
 * Holds one ticket offer for a connection, with passenger, travel-date and pricing fields and an
 * optional list of offers for fellow travellers of the same type. Lombok generates most getters
 * and setters. getTotalPrice adds the price of the main offer to the price of each
 * fellow-traveller offer, preferring a promotion's reduced price wherever one is present. equals
 * and hashCode cover almost every field, including the nested fellow-traveller list, so two offers
 * match only if all their companions match too.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VerbindungTicketAngebotDto {
   private String anfrageArt;
   private String angebotpacketID;
   private String artikel;
   private String blob;
   private AngebotReservationDto chReservation;
   private String checkSum;

   /**
    * Both accessors are suppressed, so Lombok generates neither a getter nor a setter for this
    * field.
    */
   @Getter(AccessLevel.NONE)
   @Setter(AccessLevel.NONE)
   private String externalUrl;

   @Getter(AccessLevel.NONE)
   @Setter(AccessLevel.NONE)
   private String externalUrlTitle;

   private String fahrart;
   private String geburtsdatum;
   private String geschaeftsProzessID;
   private String gueltigAmTagAnpassbarBis;
   private String gueltigAmTagAnpassbarVon;
   private boolean gultigAmZeitAnpassbar;

   /**
    * Getter only: with the setter suppressed, outside code can read this value but cannot assign
    * it through a generated method.
    */
   @Setter(AccessLevel.NONE)
   private String infoLine;

   private String klasse;

   @Setter(AccessLevel.NONE)
   private String mainLine;

   /**
    * Package-private, unlike the other fields, but the class-level Lombok annotations still
    * generate its getter and setter; each element is itself a full offer whose own companion list
    * equals and hashCode also visit.
    */
   List<VerbindungTicketAngebotDto> mitreisenderAngebote;
   private String name;
   private String passengerID;
   private String paymentAcquirer;
   private String preis;
   private AngebotPromotionDto promotion;
   private String reiseAbZeit;
   private String reisetag;
   private String sparReservationsID;
   private String sparVerbindungsID;

   @Setter(AccessLevel.NONE)
   private String subLine;

   @Setter(AccessLevel.NONE)
   private String ticketKaufUrl;

   @Setter(AccessLevel.NONE)
   private TicketVerbindungDto verbindung;

   private Integer verbundViaNummer;
   private String vorname;
   private String warnung;

   private boolean halberPreis = false;

   /**
    * Defaults to -1 rather than 0 until it is set; the value feeds both equals and hashCode.
    */
   private int kundengruppeIndex = -1;

   private int offenerFaktorIndex = -1;

   private boolean cityAbfahrt = false;
   private boolean cityZiel = false;
   private int zonenlevel = 0;

   /**
    * Returns null when no total can be formed: the main offer has neither a promotion price nor a
    * non-empty preis, or some companion without a promotion price has an empty preis. A
    * non-numeric preis string makes the BigDecimal constructor throw NumberFormatException.
    * Example: main preis "20.00" with no promotion plus a companion with preis "15.50" gives
    * 35.50.
    */
   public BigDecimal getTotalPrice() {
      BigDecimal result = null;
      // Only the main offer is checked here; companions are checked inside the loop, so a valid
      // main price can still end in null.
      if (StringUtils.isEmpty(preis) && !hasPromotionalPrice())
         return null;
      if (hasPromotionalPrice())
         result = promotion.getPreisErmaessigt();
      else
         result = new BigDecimal(preis);

      // A null companion list just leaves the main price as the result; an empty list does the
      // same.
      if (mitreisenderAngebote != null) {
         for (VerbindungTicketAngebotDto mitreisenderAngebot : mitreisenderAngebote) {
            BigDecimal itemPrice = null;
            // For fellow travellers the promotion's getPreisErmaessigt is added, as for the main
            // offer; e.g. main 20.00 reduced plus a companion reduced promotion price 15.00
            // gives 35.00.
            if (mitreisenderAngebot.hasPromotionalPrice())
               itemPrice = mitreisenderAngebot.getPromotion().getPreisErmaessigt();
            else {
               String price = mitreisenderAngebot.getPreis();
               // One unpriced companion voids the whole sum rather than being skipped, so callers
               // never see a partial total.
               if (StringUtils.isEmpty(price))
                  return null;
               itemPrice = new BigDecimal(price);
            }
            result = result.add(itemPrice);
         }
      }
      return result;

   }

   /**
    * A promotion object without a reduced price counts as no promotion, so the offer falls back to
    * preis.
    */
   public boolean hasPromotionalPrice() {
      return promotion != null && promotion.getPreisErmaessigt() != null;
   }

   /**
    * Written by hand, so Lombok skips generating this boolean getter.
    */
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

   // externalUrl, externalUrlTitle and paymentAcquirer are not part of equality
   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      // The exact class is compared instead of using instanceof, so an instance of a subclass is
      // never equal to an instance of this class.
      if (o == null || VerbindungTicketAngebotDto.class != o.getClass())
         return false;
      VerbindungTicketAngebotDto other = (VerbindungTicketAngebotDto) o;
      // The primitive fields are compared first because they are cheap, then the object fields
      // through the null-safe Objects.equals.
      if (halberPreis != other.halberPreis)
         return false;
      if (kundengruppeIndex != other.kundengruppeIndex)
         return false;
      if (offenerFaktorIndex != other.offenerFaktorIndex)
         return false;
      if (cityAbfahrt != other.cityAbfahrt)
         return false;
      if (cityZiel != other.cityZiel)
         return false;
      if (zonenlevel != other.zonenlevel)
         return false;
      if (gultigAmZeitAnpassbar != other.gultigAmZeitAnpassbar)
         return false;
      if (!Objects.equals(ticketKaufUrl, other.ticketKaufUrl))
         return false;
      if (!Objects.equals(verbindung, other.verbindung))
         return false;
      if (!Objects.equals(mainLine, other.mainLine))
         return false;
      if (!Objects.equals(subLine, other.subLine))
         return false;
      if (!Objects.equals(infoLine, other.infoLine))
         return false;
      if (!Objects.equals(verbundViaNummer, other.verbundViaNummer))
         return false;
      if (!Objects.equals(angebotpacketID, other.angebotpacketID))
         return false;
      if (!Objects.equals(anfrageArt, other.anfrageArt))
         return false;
      if (!Objects.equals(name, other.name))
         return false;
      if (!Objects.equals(vorname, other.vorname))
         return false;
      if (!Objects.equals(geburtsdatum, other.geburtsdatum))
         return false;
      if (!Objects.equals(artikel, other.artikel))
         return false;
      if (!Objects.equals(reisetag, other.reisetag))
         return false;
      if (!Objects.equals(reiseAbZeit, other.reiseAbZeit))
         return false;
      if (!Objects.equals(fahrart, other.fahrart))
         return false;
      if (!Objects.equals(klasse, other.klasse))
         return false;
      if (!Objects.equals(preis, other.preis))
         return false;
      if (!Objects.equals(promotion, other.promotion))
         return false;
      if (!Objects.equals(geschaeftsProzessID, other.geschaeftsProzessID))
         return false;
      if (!Objects.equals(sparVerbindungsID, other.sparVerbindungsID))
         return false;
      if (!Objects.equals(sparReservationsID, other.sparReservationsID))
         return false;
      if (!Objects.equals(chReservation, other.chReservation))
         return false;
      if (!Objects.equals(chReservation, other.chReservation))
         return false;
      if (!Objects.equals(warnung, other.warnung))
         return false;
      if (!Objects.equals(passengerID, other.passengerID))
         return false;
      if (!Objects.equals(gueltigAmTagAnpassbarVon, other.gueltigAmTagAnpassbarVon))
         return false;
      if (!Objects.equals(gueltigAmTagAnpassbarBis, other.gueltigAmTagAnpassbarBis))
         return false;
      if (!Objects.equals(checkSum, other.checkSum))
         return false;
      if (!Objects.equals(blob, other.blob))
         return false;
      // List.equals compares the companions in order using this same method, so the same
      // companions in a different order make the offers unequal.
      return Objects.equals(mitreisenderAngebote, other.mitreisenderAngebote);
   }

   /**
    * Combines the same fields that equals compares, so equal offers give equal hashes. Each step
    * multiplies by 31 and adds the next part: a null field adds 0, a true boolean adds 1 and a
    * false one adds 0. Example: when ticketKaufUrl is null and verbindung hashes to 7, result goes
    * 0, then 31*0+7 = 7.
    */
   @Override
   public int hashCode() {
      int result = ticketKaufUrl != null ? ticketKaufUrl.hashCode() : 0;
      result = 31 * result + (verbindung != null ? verbindung.hashCode() : 0);
      result = 31 * result + (mainLine != null ? mainLine.hashCode() : 0);
      result = 31 * result + (subLine != null ? subLine.hashCode() : 0);
      result = 31 * result + (infoLine != null ? infoLine.hashCode() : 0);
      result = 31 * result + (verbundViaNummer != null ? verbundViaNummer.hashCode() : 0);
      result = 31 * result + (angebotpacketID != null ? angebotpacketID.hashCode() : 0);
      result = 31 * result + (anfrageArt != null ? anfrageArt.hashCode() : 0);
      result = 31 * result + (name != null ? name.hashCode() : 0);
      result = 31 * result + (vorname != null ? vorname.hashCode() : 0);
      result = 31 * result + (geburtsdatum != null ? geburtsdatum.hashCode() : 0);
      result = 31 * result + (artikel != null ? artikel.hashCode() : 0);
      result = 31 * result + (reisetag != null ? reisetag.hashCode() : 0);
      result = 31 * result + (reiseAbZeit != null ? reiseAbZeit.hashCode() : 0);
      result = 31 * result + (fahrart != null ? fahrart.hashCode() : 0);
      result = 31 * result + (halberPreis ? 1 : 0);
      result = 31 * result + (klasse != null ? klasse.hashCode() : 0);
      result = 31 * result + kundengruppeIndex;
      result = 31 * result + offenerFaktorIndex;
      result = 31 * result + (cityAbfahrt ? 1 : 0);
      result = 31 * result + (cityZiel ? 1 : 0);
      result = 31 * result + zonenlevel;
      result = 31 * result + (preis != null ? preis.hashCode() : 0);
      result = 31 * result + (promotion != null ? promotion.hashCode() : 0);
      result = 31 * result + (geschaeftsProzessID != null ? geschaeftsProzessID.hashCode() : 0);
      result = 31 * result + (sparVerbindungsID != null ? sparVerbindungsID.hashCode() : 0);
      result = 31 * result + (sparReservationsID != null ? sparReservationsID.hashCode() : 0);
      result = 31 * result + (chReservation != null ? chReservation.hashCode() : 0);
      result = 31 * result + (warnung != null ? warnung.hashCode() : 0);
      result = 31 * result + (passengerID != null ? passengerID.hashCode() : 0);
      result = 31 * result + (gultigAmZeitAnpassbar ? 1 : 0);
      result = 31 * result + (gueltigAmTagAnpassbarVon != null ? gueltigAmTagAnpassbarVon.hashCode() : 0);
      result = 31 * result + (gueltigAmTagAnpassbarBis != null ? gueltigAmTagAnpassbarBis.hashCode() : 0);
      result = 31 * result + (checkSum != null ? checkSum.hashCode() : 0);
      // The list hash is built from each companion's own hashCode, so deep companion lists make
      // this recursive.
      result = 31 * result + (mitreisenderAngebote != null ? mitreisenderAngebote.hashCode() : 0);
      result = 31 * result + (blob != null ? blob.hashCode() : 0);
      return result;
   }


}
