/*
 * Models a journey made of walk and transport sections and derives values from it: departure and
 * arrival date-times, walking time at either end, per-section timestamps and availability flags.
 * Instances are converted to and from VerbindungDto by a JSON round trip through the shared Gson
 * instance, which matches fields by name. Most state is plain strings and lists copied that way.
 * The transient LocalDateTime fields and the durations list are caches that getters fill lazily
 * from those strings and from the section list, and setters can overwrite them directly.
 * setNotAvailable rewrites the dates and realtime info together and clears the actual-time caches
 * so later getters recompute from the new values.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.content.res.Resources;

import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.fahrplan.dto.Belegung;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungType;
import ch.sbb.mobile.android.vnext.common.CollectionUtils;
import ch.sbb.mobile.android.vnext.common.util.DateParser;
import ch.sbb.mobile.android.vnext.ticketing.common.models.PreisInfoModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Shows up in overview lists as a VERBINDUNG item, with a numeric id taken from verbindungId.
 */
public class VerbindungModel implements OverviewItem {

    /**
     * Converts by serializing the DTO to JSON and parsing it as this class. Only fields whose
     * names and JSON shapes match on both classes carry over; the rest keep their defaults.
     */
    public static VerbindungModel create(final VerbindungDto dto) {
        String tmpJson = JsonConverter.GSON.toJson(dto);
        return JsonConverter.GSON.fromJson(tmpJson, VerbindungModel.class);
    }

    /**
     * The reverse conversion. Under Gson's default rules the transient cache fields are not
     * serialized, so the DTO gets the string and list data but not the parsed date-times or
     * durations.
     */
    public static VerbindungDto create(final VerbindungModel model) {
        String tmpJson = JsonConverter.GSON.toJson(model);
        return JsonConverter.GSON.fromJson(tmpJson, VerbindungDto.class);
    }

    /**
     * The TypeToken keeps the element type of the list, which Gson needs to build VerbindungModel
     * elements instead of generic maps.
     */
    private static final Type LIST_TYPE_VERBINDUNG_MODEL = new TypeToken<ArrayList<VerbindungModel>>() {
    }.getType();

    /**
     * A null input serializes to JSON null and parses back as null, which is replaced here by an
     * immutable empty list; callers can rely on a non-null result.
     */
    public static List<VerbindungModel> create(final List<VerbindungDto> dtoList) {
        String tmpJson = JsonConverter.GSON.toJson(dtoList);
        List<VerbindungModel> verbindungModels = JsonConverter.GSON.fromJson(tmpJson, LIST_TYPE_VERBINDUNG_MODEL);
        return verbindungModels != null ? verbindungModels : Collections.<VerbindungModel>emptyList();
    }

    @Override
    public void setError(AppError appError) {

    }

    @Override
    public ItemType getItemType() {
        return ItemType.VERBINDUNG;
    }

    @Override
    public long getId() {
        // Connections without an id all get 0, and different ids can share a hash code, so the
        // value is not guaranteed to be unique.
        return verbindungId != null ? verbindungId.hashCode() : 0;
    }

    /**
     * The plain strings copied from the DTO are the source that the date-time getters parse.
     */
    private String abfahrt;

    private String ankunft;

    private int transfers;

    private String duration;

    private String abfahrtTime;

    private String abfahrtDate;

    private String abfahrtDateFormatted;

    private String departureTrackLabel;

    private String departureTrackLabelAccessibility;

    /**
     * Transient caches of parsed date-times. Null means not yet computed or not parseable, and the
     * getters try parsing again whenever the cache is null.
     */
    private transient LocalDateTime abfahrtIstDateTime = null;

    private transient LocalDateTime abfahrtSollDateTime = null;

    private String ankunftTime;

    private String ankunftDate;

    private transient LocalDateTime ankunftIstDateTime = null;

    private transient LocalDateTime ankunftSollDateTime = null;

    private String abfahrtGleis;

    private String context;

    private Belegung belegungErste;

    private Belegung belegungZweite;

    private String verbindungId;

    private TicketingInfo ticketingInfo;

    private boolean zuschlagspflicht;

    private String dayDifference;

    private String dayDifferenceAccessibility;

    private String durationAccessibility;

    private String angeboteUrl;

    private String mSearchSummaryString;

    private List<String> vias;

    private List<DaysOfOperationModel> verkehrstage;

    private List<VerbindungSectionModel> verbindungSections;

    private RealtimeInfoVerbindungModel realtimeInfo;

    private String reconstructionContext;

    private List<String> serviceAttributes;

    private List<LegendItemModel> legendItems;

    private List<LegendItemModel> legendOccupancyItems;

    private List<AccessibilityLegendItemModel> legendBfrItems;

    private TransportBezeichnungModel transportBezeichnung;

    private PreisInfoModel preisInfo;

    /**
     * Transient cache filled by computeDurations. Changing the sections leaves it as it is until
     * setDurations replaces it.
     */
    private transient List<SectionTimestamps> durations;

    /**
     * Builds one SectionTimestamps per non-walk section, taking actual times first and planned
     * times as the fallback at each end. For example, sections walk, train, bus give two entries,
     * one for the train and one for the bus. If any non-walk section has neither an actual nor a
     * planned time at one end, the result becomes an empty list, even when earlier sections were
     * already converted.
     */
    public void computeDurations() {

        // The getter replaces a null list with an empty one, so a connection with no sections
        // yields an empty result instead of throwing.
        final List<VerbindungSectionModel> verbindungSectionModels = getVerbindungSections();
        final List<SectionTimestamps> sectionTimestamps = new ArrayList<>(verbindungSectionModels.size());

        for (final VerbindungSectionModel verbindungSection : verbindungSectionModels) {

            if (verbindungSection.getType() == VerbindungType.WALK) {
                continue;
            }

            LocalDateTime abfahrtIstDateTime = verbindungSection.getAbfahrtIstDateTime();

            if (abfahrtIstDateTime == null) {
                abfahrtIstDateTime = verbindungSection.getAbfahrtSollDateTime();
            }

            LocalDateTime ankunftIstDateTime = verbindungSection.getAnkunftIstDateTime();

            if (ankunftIstDateTime == null) {
                ankunftIstDateTime = verbindungSection.getAnkunftSollDateTime();
            }

            if (abfahrtIstDateTime == null || ankunftIstDateTime == null) {
                durations = Collections.emptyList();
                return;
            }

            // The section counts as cancelled when its realtime info reports a cancelled departure
            // or arrival; without realtime info it does not.
            boolean isCancellation = verbindungSection.getRealtimeInfo() != null && (
                    verbindungSection.getRealtimeInfo().getAbfahrtCancellation() || verbindungSection.getRealtimeInfo()
                            .getAnkunftCancellation());

            sectionTimestamps.add(new SectionTimestamps(
                    DateParser.toMillis(abfahrtIstDateTime),
                    DateParser.toMillis(ankunftIstDateTime),
                    isCancellation
            ));
        }

        durations = sectionTimestamps;
    }

    /**
     * Compares the core strings, enums and lists plus ticketing, price, transport and realtime
     * info. It ignores abfahrtDateFormatted, the track labels, angeboteUrl, the accessibility
     * texts, vias, the sections, legendBfrItems, the search summary and all caches. hashCode uses
     * the same fields except preisInfo, so equal objects still hash alike; a field added here has
     * to be weighed for hashCode too.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VerbindungModel that = (VerbindungModel) o;

        if (transfers != that.transfers) {
            return false;
        }

        if (ticketingInfo != null ? !ticketingInfo.equals(that.ticketingInfo) : that.ticketingInfo != null) {
            return false;
        }

        if (zuschlagspflicht != that.zuschlagspflicht) {
            return false;
        }

        if (abfahrt != null ? !abfahrt.equals(that.abfahrt) : that.abfahrt != null) {
            return false;
        }

        if (ankunft != null ? !ankunft.equals(that.ankunft) : that.ankunft != null) {
            return false;
        }

        if (preisInfo != null ? !preisInfo.equals(that.preisInfo) : that.preisInfo != null) {
            return false;
        }

        if (duration != null ? !duration.equals(that.duration) : that.duration != null) {
            return false;
        }

        if (abfahrtTime != null ? !abfahrtTime.equals(that.abfahrtTime) : that.abfahrtTime != null) {
            return false;
        }

        if (abfahrtDate != null ? !abfahrtDate.equals(that.abfahrtDate) : that.abfahrtDate != null) {
            return false;
        }

        if (ankunftTime != null ? !ankunftTime.equals(that.ankunftTime) : that.ankunftTime != null) {
            return false;
        }

        if (ankunftDate != null ? !ankunftDate.equals(that.ankunftDate) : that.ankunftDate != null) {
            return false;
        }

        if (abfahrtGleis != null ? !abfahrtGleis.equals(that.abfahrtGleis) : that.abfahrtGleis != null) {
            return false;
        }

        if (context != null ? !context.equals(that.context) : that.context != null) {
            return false;
        }

        // Belegung is an enum, so comparing references is enough.
        if (belegungErste != that.belegungErste) {
            return false;
        }

        if (belegungZweite != that.belegungZweite) {
            return false;
        }

        if (verbindungId != null ? !verbindungId.equals(that.verbindungId) : that.verbindungId != null) {
            return false;
        }

        if (dayDifference != null ? !dayDifference.equals(that.dayDifference) : that.dayDifference != null) {
            return false;
        }

        if (serviceAttributes != null ? !serviceAttributes.equals(that.serviceAttributes)
                : that.serviceAttributes != null) {
            return false;
        }

        if (transportBezeichnung != null ? !transportBezeichnung.equals(that.transportBezeichnung)
                : that.transportBezeichnung != null) {
            return false;
        }

        if (legendOccupancyItems != null ? !legendOccupancyItems.equals(that.legendOccupancyItems)
                : that.legendOccupancyItems != null) {
            return false;
        }

        if (legendItems != null ? !legendItems.equals(that.legendItems) : that.legendItems != null) {
            return false;
        }

        if (verkehrstage != null ? !verkehrstage.equals(that.verkehrstage) : that.verkehrstage != null) {
            return false;
        }

        if (realtimeInfo != null ? !realtimeInfo.equals(that.realtimeInfo) : that.realtimeInfo != null) {
            return false;
        }
        return reconstructionContext != null ? reconstructionContext.equals(that.reconstructionContext)
                : that.reconstructionContext == null;
    }

    public String getAbfahrt() {
        return abfahrt;
    }

    public String getAbfahrtDate() {
        return abfahrtDate;
    }

    public String getAbfahrtDateFormatted() {
        return abfahrtDateFormatted;
    }

    public String getAbfahrtGleis() {
        return abfahrtGleis;
    }

    /**
     * Derives the actual departure from realtime info when it exists, otherwise from the planned
     * strings. There is no fallback to the planned strings when realtime info exists but lacks a
     * date or time. Only a successful parse is cached, so a failing one is retried on every call.
     */
    public LocalDateTime getAbfahrtIstDateTime() {

        if (abfahrtIstDateTime == null) {

            String departureDate;
            String departureTime;

            if (realtimeInfo == null) {

                departureTime = abfahrtTime;
                departureDate = abfahrtDate;

            } else {

                departureTime = realtimeInfo.getAbfahrtIstZeit();
                departureDate = realtimeInfo.getAbfahrtIstDatum();
            }

            if (departureDate == null || departureTime == null) {
                return null;
            }

            final LocalTime time = DateParser.parseTime(departureTime);
            final LocalDate date = DateParser.parseDate(departureDate);

            if (date == null || time == null) {
                return null;
            }

            abfahrtIstDateTime = time.atDate(date);
        }

        return abfahrtIstDateTime;
    }

    /**
     * Uses abfahrtTime and abfahrtDate only and ignores realtime info. Returns null when either
     * string is missing or can't be parsed.
     */
    public LocalDateTime getAbfahrtSollDateTime() {

        if (abfahrtSollDateTime == null) {
            final LocalTime time = abfahrtTime == null ? null : DateParser.parseTime(abfahrtTime);
            final LocalDate date = abfahrtDate == null ? null : DateParser.parseDate(abfahrtDate);

            if (date == null || time == null) {
                return null;
            }

            abfahrtSollDateTime = time.atDate(date);
        }

        return abfahrtSollDateTime;
    }

    /**
     * Adds the planned duration of a leading walk section, in minutes, to the planned departure.
     * For example, a planned 08:00 with a first walk section of 5 gives 08:05. With no sections,
     * or a first section that isn't a walk, the planned departure comes back unchanged.
     */
    public LocalDateTime getAbfahrtSollDateTimeMinusFootpath() {

        LocalDateTime localDateTime = getAbfahrtSollDateTime();

        // a leading walk section shifts the departure by its duration
        if (!CollectionUtils.isEmpty(verbindungSections) && verbindungSections.get(0).getType() == VerbindungType.WALK) {
            localDateTime = localDateTime.plus(org.threeten.bp.Duration.ofMinutes(getVerbindungSections().get(0).getDurationSollDateTime()));
        }

        return localDateTime;
    }

    public String getAbfahrtTime() {
        return abfahrtTime;
    }

    public String getAngeboteUrl() {
        return angeboteUrl;
    }

    public String getAnkunft() {
        return ankunft;
    }

    public String getAnkunftDate() {
        return ankunftDate;
    }

    /**
     * Follows the same rules as getAbfahrtIstDateTime, using the arrival fields and realtime
     * arrival values.
     */
    public LocalDateTime getAnkunftIstDateTime() {

        if (ankunftIstDateTime == null) {

            String arrivalTime;
            String arrivalDate;

            if (realtimeInfo == null) {
                arrivalTime = ankunftTime;
                arrivalDate = ankunftDate;
            } else {
                arrivalTime = realtimeInfo.getAnkunftIstZeit();
                arrivalDate = realtimeInfo.getAnkunftIstDatum();
            }

            if (arrivalDate == null || arrivalTime == null) {
                return null;
            }

            final LocalTime time = DateParser.parseTime(arrivalTime);
            final LocalDate date = DateParser.parseDate(arrivalDate);

            if (date == null || time == null) {
                return null;
            }

            ankunftIstDateTime = time.atDate(date);
        }

        return ankunftIstDateTime;
    }

    /**
     * Planned arrival from ankunftTime and ankunftDate only; null when either is missing or can't
     * be parsed.
     */
    public LocalDateTime getAnkunftSollDateTime() {

        if (ankunftSollDateTime == null) {
            final LocalTime time = ankunftTime == null ? null : DateParser.parseTime(ankunftTime);
            final LocalDate date = ankunftDate == null ? null : DateParser.parseDate(ankunftDate);

            if (date == null || time == null) {
                return null;
            }

            ankunftSollDateTime = time.atDate(date);
        }

        return ankunftSollDateTime;
    }

    /**
     * Subtracts the planned duration of a trailing walk section, in minutes, from the planned
     * arrival. For example, a planned 09:30 with a last walk section of 4 gives 09:26.
     */
    public LocalDateTime getAnkunftSollDateTimeMinusFootpath() {

        LocalDateTime localDateTime = getAnkunftSollDateTime();

        // a trailing walk section shifts the arrival by its duration
        if (!CollectionUtils.isEmpty(verbindungSections) && verbindungSections.get(verbindungSections.size() - 1).getType() == VerbindungType.WALK) {
            localDateTime = localDateTime.minus(org.threeten.bp.Duration.ofMinutes(getVerbindungSections().get(verbindungSections.size() - 1).getDurationSollDateTime()));
        }

        return localDateTime;
    }

    public String getAnkunftTime() {
        return ankunftTime;
    }

    /**
     * Returns the first section's duration parsed as an integer when that section is a walk, and 0
     * otherwise. A null or non-numeric duration also gives 0, because Integer.parseInt throws
     * NumberFormatException for both. The field is read directly rather than through the lazy
     * getter, so the sections must already be set.
     */
    public int getBeginningFootpathDuration() {

        final int sectionsSize = verbindungSections.size();
        int footPathDuration = 0;

        if (sectionsSize > 0) {

            final VerbindungSectionModel firstSection = verbindungSections.get(0);

            if (firstSection.getType() == VerbindungType.WALK) {
                try {
                    footPathDuration = Integer.parseInt(firstSection.getDuration());
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return footPathDuration;
    }

    public Belegung getBelegungErste() {
        return belegungErste;
    }

    public Belegung getBelegungZweite() {
        return belegungZweite;
    }

    public String getContext() {
        return context;
    }

    public String getDayDifference() {
        return dayDifference;
    }

    public String getDayDifferenceAccessibility() {
        return dayDifferenceAccessibility;
    }

    public String getDepartureTrackLabel() {
        // Never returns null: a missing label reads as an empty string.
        return departureTrackLabel == null ? "" : departureTrackLabel;
    }

    public String getDepartureTrackLabelAccessibility() {
        return departureTrackLabelAccessibility == null ? "" : departureTrackLabelAccessibility;
    }

    public String getDuration() {
        return duration;
    }

    public String getDurationAccessibility() {
        return durationAccessibility;
    }

    /**
     * Computes on first access only. An empty result is cached as well, so nothing is recomputed
     * until setDurations replaces the value, for example with null.
     */
    public List<SectionTimestamps> getDurations() {

        if (durations == null) {
            computeDurations();
        }

        return durations;
    }

    /**
     * Same rule as getBeginningFootpathDuration, applied to the last section.
     */
    public int getEndingFootpathDuration() {

        final int sectionsSize = verbindungSections.size();
        int footPathDuration = 0;

        if (sectionsSize > 0) {
            final VerbindungSectionModel lastSection = verbindungSections.get(verbindungSections.size() - 1);

            if (lastSection.getType() == VerbindungType.WALK) {
                try {
                    footPathDuration = Integer.parseInt(lastSection.getDuration());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return footPathDuration;
    }

    /**
     * Returns the first section of type TRANSPORT in list order, skipping any walk sections before
     * it. Returns null when there is none or the list is unset.
     */
    public VerbindungSectionModel getFirstTransportSection() {

        if (verbindungSections != null) {
            for (VerbindungSectionModel section : verbindungSections) {
                if (section.getType() == VerbindungType.TRANSPORT) {
                    return section;
                }
            }
        }

        return null;
    }

    public List<AccessibilityLegendItemModel> getLegendBfrItems() {
        // A null field yields a new empty list that is not stored, so elements added to it are
        // lost. The other legend getters store the list they create.
        return legendBfrItems == null ? new ArrayList<AccessibilityLegendItemModel>() : legendBfrItems;
    }

    public List<LegendItemModel> getLegendItems() {

        // Stores the empty list it creates, so callers can add to the returned list and keep the
        // change.
        if (legendItems == null) {
            legendItems = new ArrayList<>();
        }

        return legendItems;
    }

    public List<LegendItemModel> getLegendOccupancyItems() {

        if (legendOccupancyItems == null) {
            legendOccupancyItems = new ArrayList<>();
        }

        return legendOccupancyItems;
    }

    public PreisInfoModel getPreisInfo() {
        return preisInfo;
    }

    public RealtimeInfoVerbindungModel getRealtimeInfo() {
        return realtimeInfo;
    }

    public String getReconstructionContext() {
        return reconstructionContext;
    }

    public String getSearchSummaryString() {
        return mSearchSummaryString;
    }

    public List<String> getServiceAttributes() {
        return serviceAttributes;
    }

    public TicketingInfo getTicketingInfo() {
        return ticketingInfo;
    }

    public int getTransfers() {
        return transfers;
    }

    public TransportBezeichnungModel getTransportBezeichnung() {
        return transportBezeichnung;
    }

    public String getVerbindungId() {
        return verbindungId;
    }

    public List<VerbindungSectionModel> getVerbindungSections() {

        // Lazily creates and stores an empty list, so this getter never returns null and the
        // parcel writer always sees a list.
        if (verbindungSections == null) {
            verbindungSections = new ArrayList<>();
        }

        return verbindungSections;
    }

    public List<DaysOfOperationModel> getVerkehrstage() {

        if (verkehrstage == null) {
            verkehrstage = new ArrayList<>();
        }

        return verkehrstage;
    }

    public List<String> getVias() {
        return vias;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, over every field equals checks
        // except preisInfo.
        int result = abfahrt != null ? abfahrt.hashCode() : 0;
        result = 31 * result + (ankunft != null ? ankunft.hashCode() : 0);
        result = 31 * result + transfers;
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (abfahrtTime != null ? abfahrtTime.hashCode() : 0);
        result = 31 * result + (abfahrtDate != null ? abfahrtDate.hashCode() : 0);
        result = 31 * result + (ankunftTime != null ? ankunftTime.hashCode() : 0);
        result = 31 * result + (ankunftDate != null ? ankunftDate.hashCode() : 0);
        result = 31 * result + (abfahrtGleis != null ? abfahrtGleis.hashCode() : 0);
        result = 31 * result + (context != null ? context.hashCode() : 0);
        result = 31 * result + (belegungErste != null ? belegungErste.hashCode() : 0);
        result = 31 * result + (belegungZweite != null ? belegungZweite.hashCode() : 0);
        result = 31 * result + (verbindungId != null ? verbindungId.hashCode() : 0);
        result = 31 * result + (ticketingInfo != null ? ticketingInfo.hashCode() : 0);
        result = 31 * result + (zuschlagspflicht ? 1 : 0);
        result = 31 * result + (dayDifference != null ? dayDifference.hashCode() : 0);
        result = 31 * result + (serviceAttributes != null ? serviceAttributes.hashCode() : 0);
        result = 31 * result + (transportBezeichnung != null ? transportBezeichnung.hashCode() : 0);
        result = 31 * result + (legendOccupancyItems != null ? legendOccupancyItems.hashCode() : 0);
        result = 31 * result + (legendItems != null ? legendItems.hashCode() : 0);
        result = 31 * result + (verkehrstage != null ? verkehrstage.hashCode() : 0);
        result = 31 * result + (realtimeInfo != null ? realtimeInfo.hashCode() : 0);
        result = 31 * result + (reconstructionContext != null ? reconstructionContext.hashCode() : 0);
        return result;
    }

    public boolean isAvailable() {
        // False only when realtime info carries the icon that setNotAvailable sets; a connection
        // with no realtime info counts as available.
        return !"sbb_not_available".equals(realtimeInfo == null ? null : realtimeInfo.getIcon());
    }

    public boolean isTicketAvailable() {
        // A connection with no ticketing info counts as having tickets available.
        return ticketingInfo == null || ticketingInfo.isAvailable();
    }

    public boolean isZuschlagspflicht() {
        return zuschlagspflicht;
    }

    public void setAbfahrt(final String abfahrt) {
        this.abfahrt = abfahrt;
    }

    public void setAbfahrtDate(final String abfahrtDate) {
        this.abfahrtDate = abfahrtDate;
    }

    public void setAbfahrtDateFormatted(final String abfahrtDate) {
        this.abfahrtDateFormatted = abfahrtDate;
    }

    public void setAbfahrtGleis(final String abfahrtGleis) {
        this.abfahrtGleis = abfahrtGleis;
    }

    /**
     * Setting the cached date-time directly skips parsing of the strings until the cache is set
     * back to null.
     */
    public void setAbfahrtIstDateTime(final LocalDateTime abfahrtIstDateTime) {
        this.abfahrtIstDateTime = abfahrtIstDateTime;
    }

    public void setAbfahrtSollDateTime(final LocalDateTime abfahrtSollDateTime) {
        this.abfahrtSollDateTime = abfahrtSollDateTime;
    }

    public void setAbfahrtTime(final String abfahrtTime) {
        this.abfahrtTime = abfahrtTime;
    }

    public void setAngeboteUrl(final String angeboteUrl) {
        this.angeboteUrl = angeboteUrl;
    }

    public void setAnkunft(final String ankunft) {
        this.ankunft = ankunft;
    }

    public void setAnkunftDate(final String ankunftDate) {
        this.ankunftDate = ankunftDate;
    }

    public void setAnkunftIstDateTime(final LocalDateTime ankunftIstDateTime) {
        this.ankunftIstDateTime = ankunftIstDateTime;
    }

    public void setAnkunftSollDateTime(final LocalDateTime ankunftSollDateTime) {
        this.ankunftSollDateTime = ankunftSollDateTime;
    }

    public void setAnkunftTime(final String ankunftTime) {
        this.ankunftTime = ankunftTime;
    }

    public void setBelegungErste(final Belegung belegungErste) {
        this.belegungErste = belegungErste;
    }

    public void setBelegungZweite(final Belegung belegungZweite) {
        this.belegungZweite = belegungZweite;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    public void setDayDifference(final String dayDifference) {
        this.dayDifference = dayDifference;
    }

    public void setDayDifferenceAccessibility(final String dayDifferenceAccessibility) {
        this.dayDifferenceAccessibility = dayDifferenceAccessibility;
    }

    public void setDepartureTrackLabel(final String departureTrackLabel) {
        this.departureTrackLabel = departureTrackLabel;
    }

    public void setDepartureTrackLabelAccessibility(final String departureTrackLabelAccessibility) {
        this.departureTrackLabelAccessibility = departureTrackLabelAccessibility;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public void setDurationAccessibility(final String durationAccessibility) {
        this.durationAccessibility = durationAccessibility;
    }

    public void setDurations(final List<SectionTimestamps> durations) {
        this.durations = durations;
    }

    public void setLegendBfrItems(final List<AccessibilityLegendItemModel> legendBfrItems) {
        this.legendBfrItems = legendBfrItems;
    }

    public void setLegendItems(final List<LegendItemModel> legendItems) {
        this.legendItems = legendItems;
    }

    public void setLegendOccupancyItems(final List<LegendItemModel> legendOccupancyItems) {
        this.legendOccupancyItems = legendOccupancyItems;
    }

    /**
     * Moves the connection onto the selected date and marks it unavailable through the realtime
     * icon that isAvailable checks.
     */
    public void setNotAvailable(final LocalDate currentlySelectedDate, final Resources resources) {

        // Set the abfahrts date to the currently selected date and the ankunfts date to the currently selected date shifted by the day difference

        final int dayDiff = NumberUtils.toInt(dayDifference, 0);
        // The date strings are formatted with the locale obtained from the resources.
        final Locale outputLocale = DateParser.getLocale(resources);

        // set the abfahrts date
        this.abfahrtDate = DateParser.format(currentlySelectedDate, "dd.MM.yyyy", outputLocale);
        // Clearing the cache makes getAbfahrtIstDateTime parse again from the new values; the
        // planned cache abfahrtSollDateTime keeps whatever it held before.
        this.abfahrtIstDateTime = null;

        // dayDiff comes from NumberUtils.toInt, which gives 0 for a missing or non-numeric
        // dayDifference. For example, "1" puts the arrival on the day after the selected date,
        // while "x" keeps it on the same day.
        final LocalDate ankunftDate = currentlySelectedDate.plus(dayDiff, ChronoUnit.DAYS);
        this.ankunftDate = DateParser.format(ankunftDate, "dd.MM.yyyy", outputLocale);
        this.ankunftIstDateTime = null;

        // set icon to icon not available
        if (this.realtimeInfo == null) {
            // Created when missing so the icon and dates have a home. From now on the actual-time
            // getters read realtime info instead of the planned strings.
            this.realtimeInfo = new RealtimeInfoVerbindungModel();
        }

        // Realtime info receives the same dates, because the actual-time getters take their dates
        // from it once it exists.
        this.realtimeInfo.setAbfahrtIstDatum(abfahrtDate);
        this.realtimeInfo.setAnkunftIstDatum(this.ankunftDate);
        this.realtimeInfo.setIcon("sbb_not_available");
    }

    public void setPreisInfo(PreisInfoModel preisInfo) {
        this.preisInfo = preisInfo;
    }

    public void setRealtimeInfo(final RealtimeInfoVerbindungModel realtimeInfo) {
        this.realtimeInfo = realtimeInfo;
    }

    public void setReconstructionContext(final String reconstructionContext) {
        this.reconstructionContext = reconstructionContext;
    }

    public void setSearchSummaryString(final String searchSummaryString) {
        this.mSearchSummaryString = searchSummaryString;
    }

    public void setServiceAttributes(final List<String> serviceAttributes) {
        this.serviceAttributes = serviceAttributes;
    }

    public void setTicketingInfo(final TicketingInfo ticketingInfo) {
        this.ticketingInfo = ticketingInfo;
    }

    public void setTransfers(final int transfers) {
        this.transfers = transfers;
    }

    public void setTransportBezeichnung(final TransportBezeichnungModel transportBezeichnung) {
        this.transportBezeichnung = transportBezeichnung;
    }

    public void setVerbindungId(final String verbindungId) {
        this.verbindungId = verbindungId;
    }

    /**
     * The durations cache is left unchanged; calling setDurations(null) makes the next
     * getDurations recompute from the new sections.
     */
    public void setVerbindungSections(final List<VerbindungSectionModel> verbindungSections) {
        this.verbindungSections = verbindungSections;
    }

    public void setVerkehrstage(final List<DaysOfOperationModel> verkehrstage) {
        this.verkehrstage = verkehrstage;
    }

    public void setVias(final List<String> vias) {
        this.vias = vias;
    }

    public void setZuschlagspflicht(final boolean zuschlagspflicht) {
        this.zuschlagspflicht = zuschlagspflicht;
    }
}
