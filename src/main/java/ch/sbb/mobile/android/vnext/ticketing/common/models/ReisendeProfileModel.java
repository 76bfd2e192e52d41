/*
 * Holds one traveler's profile: name, first name, date of birth, a user-entered abo type,
 * user-defined Verbund abos, and the abos delivered by the backend as CalsaRa models. The
 * TravelerDto constructor splits a backend traveler into these fields, and toTravelerDto builds
 * one back. toTravelerDto writes the abo type into the user-defined list, where the constructor
 * looks for it first, so the type survives a round trip. The two getMerged methods and the CalsaRa
 * part of toTravelerDto use CalsaRa abos only while mIsLoggedIn is true, and only those valid from
 * 05:00 on their start day to 05:00 after their end day. equals and hashCode rest on the three
 * personal strings alone.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.content.res.Resources;
import android.util.SparseArray;

import android.support.v4.util.Pair;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelerAboDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelerDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbundInfoDto;
import ch.sbb.mobile.android.vnext.common.util.DateParser;

import ch.sbb.mobile.android.preview.R;

import com.annimon.stream.Stream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

public class ReisendeProfileModel implements Serializable {
    /**
     * Defaults are empty strings, KEINS and empty sets. The setters and the parcel reader store
     * whatever they are given, including null, so these defaults hold only for objects they have
     * not touched.
     */
    private String mName = "";
    private String mFirstName = "";
    private String mDateOfBirth = "";
    private AboType mAboType = AboType.KEINS;
    private boolean mIsLoggedIn = false;
    private Set<VerbundAboModel> mVerbundAbos = new HashSet<>();
    private Set<CalsaRaAboModel> mCalsaRaAbos = new HashSet<>();

    public ReisendeProfileModel() {
    }

    /**
     * Note the argument order: first name comes before last name. Both abo sets keep their empty
     * defaults, so this profile has no abos until setters fill them.
     */
    public ReisendeProfileModel(String firstName, String name, String dateOfBirth) {
        mName = name;
        mFirstName = firstName;
        mDateOfBirth = dateOfBirth;
        mAboType = AboType.KEINS;
        mIsLoggedIn = false;
    }

    public ReisendeProfileModel(TravelerDto travelerDto) {
        mName = travelerDto.getLastName();
        mFirstName = travelerDto.getFirstName();
        mDateOfBirth = travelerDto.getDateOfBirth();

        AboType aboType = AboType.KEINS; // collect Abos

        // The abo type comes from the first user-defined entry whose backend type is HALBTAX or
        // GA. The CalsaRa list is only consulted when no such entry exists, so user-defined
        // entries win.
        Pair<TravelerAboDto.BackendAboType, TravelerAboDto.BackendAboClass> aboPair = Stream.of(travelerDto.getUserDefinedAbos()).map(
                d -> new Pair<>(
                        TravelerAboDto.BackendAboType.fromString(d.getType()),
                        TravelerAboDto.BackendAboClass.fromString(d.getAboClass())))
                .filter(k -> k.first == TravelerAboDto.BackendAboType.HALBTAX || k.first == TravelerAboDto.BackendAboType.GA).findFirst()
                .orElse(null);
        if (aboPair == null) {
            aboPair = Stream.of(travelerDto.getAbos()).map(
                    d -> new Pair<>(
                            TravelerAboDto.BackendAboType.fromString(d.getType()),
                            TravelerAboDto.BackendAboClass.fromString(d.getAboClass())))
                    .filter(k -> k.first == TravelerAboDto.BackendAboType.HALBTAX || k.first == TravelerAboDto.BackendAboType.GA).findFirst()
                    .orElse(null);
        }
        // If neither list holds a HALBTAX or GA entry, aboPair stays null and the type keeps its
        // KEINS start value.
        if (aboPair != null) {
            aboType = AboType.fromBackend(aboPair.first, aboPair.second);
        }

        mAboType = aboType;

        mVerbundAbos.clear();
        mCalsaRaAbos.clear();

        // UserDefinedAbos werden in mVerbundAbos gespeichert
        Stream.of(travelerDto.getUserDefinedAbos()).forEach(ui -> {
            // Only entries with both a MideTix fare network and a name become Verbund abos. The
            // HALBTAX or GA entry that toTravelerDto writes has no MideTix, so it sets the abo
            // type above but is not turned into a Verbund abo here.
            if (ui.getMideTix() != null && ui.getName() != null) {
                Klasse klasse = Klasse.fromBackend(TravelerAboDto.BackendAboClass.fromString(ui.getAboClass()));

                VerbundInfoDto fareNetwork = ui.getMideTix();
                boolean allZones = ui.isAllZones();
                // Zones are copied into a fresh set, so later merges cannot change the DTO's list.
                // A missing zone list stays null instead of becoming empty.
                Set<String> zones = (ui.getZones() != null ? new HashSet<>(ui.getZones()) : null);
                VerbundAboModel model = new VerbundAboModel(
                        fareNetwork.getAboVerbundCode(), ui.getName(), fareNetwork.getZalririxId(), klasse, allZones, zones);
                mVerbundAbos.add(model);
            }
        });

        // Abos werden in mCalsaRaAbos gespeichert
        Stream.of(travelerDto.getAbos()).forEach(ui -> {
            TravelerAboDto.BackendAboType backendType = TravelerAboDto.BackendAboType.fromString(ui.getType());
            // The backend type string is mapped twice: first to BackendAboType, then to a CalsaRa
            // category. GLOBAL keeps its AboType, and VERBUND wraps a VerbundAboModel built the
            // same way as the user-defined ones above.
            CalsaRaAboType type = CalsaRaAboType.fromBackend(backendType);

            // Types other than GLOBAL, VERBUND and GENERIC are skipped, so such abos never reach
            // mCalsaRaAbos.
            if (type == CalsaRaAboType.GLOBAL) {
                TravelerAboDto.BackendAboClass bclass = TravelerAboDto.BackendAboClass.fromString(ui.getAboClass());
                CalsaRaAboModel model = new CalsaRaAboModel(type, ui.getName());
                model.setAboType(AboType.fromBackend(backendType, bclass));
                model.setValidUntil(ui.getValidTo());
                model.setValidFrom(ui.getValidFrom());
                model.setSubline(ui.getSubline());
                mCalsaRaAbos.add(model);
            } else if (type == CalsaRaAboType.VERBUND) {
                Klasse klasse = Klasse.fromBackend(TravelerAboDto.BackendAboClass.fromString(ui.getAboClass()));
                VerbundInfoDto fareNetwork = ui.getMideTix();
                boolean allZones = ui.isAllZones();
                Set<String> zones = (ui.getZones() != null ? new HashSet<>(ui.getZones()) : null);
                VerbundAboModel verbundAboModel = new VerbundAboModel(
                        fareNetwork.getAboVerbundCode(), ui.getName(), fareNetwork.getZalririxId(), klasse, allZones, zones);

                // The wrapper and its Verbund model share ui's name. getMergedValidVerbundAbos and
                // toTravelerDto read the Verbund details back through getVerbundAbo.
                CalsaRaAboModel model = new CalsaRaAboModel(type, ui.getName());
                model.setVerbundAbo(verbundAboModel);
                model.setValidUntil(ui.getValidTo());
                model.setValidFrom(ui.getValidFrom());
                model.setSubline(ui.getSubline());
                mCalsaRaAbos.add(model);
            } else if (type == CalsaRaAboType.GENERIC) {
                // GENERIC abos carry only name, validity and subline, with no abo type and no
                // Verbund model.
                CalsaRaAboModel model = new CalsaRaAboModel(type, ui.getName());
                model.setValidUntil(ui.getValidTo());
                model.setValidFrom(ui.getValidFrom());
                model.setSubline(ui.getSubline());
                mCalsaRaAbos.add(model);
            }
        });


        // A profile built from a DTO always starts logged out. The caller has to set the flag
        // before the CalsaRa merge methods take effect.
        mIsLoggedIn = false;
    }

    // name, first name and date of birth are compared case-insensitively
    private boolean equalsInternal(ReisendeProfileModel other) {
        return StringUtils.equalsIgnoreCase(mName, other.mName)
                && StringUtils.equalsIgnoreCase(mFirstName, other.mFirstName)
                && StringUtils.equalsIgnoreCase(mDateOfBirth, other.mDateOfBirth);
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-profile argument fails the instanceof check. Abos and the login flag are
        // ignored, so two profiles for the same person with different abos are equal and collapse
        // into one entry in a HashSet.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReisendeProfileModel)) {
            return false;
        }
        return equalsInternal((ReisendeProfileModel) o);
    }

    @Override
    public int hashCode() {
        // Each string is lowercased before hashing, so strings that are equal ignoring case hash
        // alike, and a null field contributes 0. For example, name "a", first name "b" and date
        // "c" give 97, then 97*31+98 = 3105, then 3105*31+99 = 96354.
        int result = mName != null ? mName.toLowerCase().hashCode() : 0;
        result = result * 31 + (mFirstName != null ? mFirstName.toLowerCase().hashCode() : 0);
        result = result * 31 + (mDateOfBirth != null ? mDateOfBirth.toLowerCase().hashCode() : 0);
        return result;
    }

    public ReisendeProfileModel copy() {
        // The copy gets new HashSets but the same abo model objects inside them. Adding or
        // removing abos on the copy leaves this profile alone, while changing an abo model through
        // either profile affects both.
        ReisendeProfileModel profileModel = new ReisendeProfileModel();
        profileModel.mFirstName = mFirstName;
        profileModel.mName = mName;
        profileModel.mDateOfBirth = mDateOfBirth;
        profileModel.mAboType = mAboType;
        profileModel.mIsLoggedIn = mIsLoggedIn;
        profileModel.mVerbundAbos = new HashSet<>(mVerbundAbos);
        profileModel.mCalsaRaAbos = new HashSet<>(mCalsaRaAbos);
        return profileModel;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
    }

    public void setAboType(AboType aboType) {
        mAboType = aboType;
    }

    /**
     * This flag gates every use of CalsaRa abos and starts false in every constructor, so callers
     * must set it after building a profile.
     */
    public void setIsLoggedIn(boolean isLoggedIn) {
        mIsLoggedIn = isLoggedIn;
    }

    public AboType getAboType() {
        return mAboType;
    }

    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    /**
     * Returns the live set, not a copy, so callers that change it change this profile.
     */
    public Set<VerbundAboModel> getVerbundAbos() {
        return mVerbundAbos;
    }

    public void setVerbundAbos(Set<VerbundAboModel> verbundAbos) {
        mVerbundAbos = verbundAbos;
    }

    /**
     * Returns the stronger of the stored abo type and a GLOBAL CalsaRa abo valid in the given
     * range. The ranking is GA_ERSTE over GA_ZWEITE over HALBTAX over KEINS. A null day defaults
     * to n.j().
     */
    public AboType getMergedValidAboType(LocalDateTime fromMergeDay, LocalDateTime toMergeDay) {
        // Without CalsaRa abos, or when logged out, only the user-entered type counts.
        if (mCalsaRaAbos.size() == 0 || !mIsLoggedIn) {
            return mAboType;
        }

        // A null bound falls back to the current time, and each bound is checked on its own.
        // Passing only toMergeDay therefore still tests validFrom against the current time.
        final LocalDateTime fromDay = fromMergeDay == null ? LocalDateTime.now() : fromMergeDay;
        final LocalDateTime toDay = toMergeDay == null ? LocalDateTime.now() : toMergeDay;

        // Only the first valid GLOBAL abo is used, in HashSet iteration order. With several valid
        // GLOBAL abos, the one chosen is not decided by rank.
        AboType filter = Stream.of(mCalsaRaAbos)
                .filter(a -> {
                    if (a.getType() == CalsaRaAboType.GLOBAL) {
                        String validFromStr = a.getValidFrom();
                        String validUntilStr = a.getValidUntil();
                        LocalDate validFrom = StringUtils.isEmpty(validFromStr) ? null : DateParser.parseDate(validFromStr);
                        LocalDate validUntil = StringUtils.isEmpty(validUntilStr) ? null : DateParser.parseDate(validUntilStr);

                        boolean isValid = true;
                        // An abo counts from 05:00 on its validFrom day through 05:00 on the day
                        // after validUntil. For a validUntil on day D, a toDay at 04:59 on D+1
                        // passes while 05:01 fails. An empty date string leaves that side open,
                        // and a bound exactly at 05:00 passes because isAfter and isBefore are
                        // strict.
                        if (validFrom != null && validFrom.atTime(LocalTime.of(5, 0)).isAfter(fromDay)) {
                            isValid = false;
                        }
                        if (validUntil != null) {
                            if (validUntil.plusDays(1L).atTime(LocalTime.of(5, 0)).isBefore(toDay)) {
                                isValid = false;
                            }
                        }
                        return isValid;
                    }
                    return false;
                })
                .findFirst()
                .map(CalsaRaAboModel::getAboType)
                .orElse(null);

        if (filter != null) {
            // A CalsaRa abo only upgrades the type and never downgrades it. For example, a
            // stored GA_ZWEITE combined with a CalsaRa HALBTAX keeps GA_ZWEITE.
            if (filter == AboType.GA_ERSTE) {
                return filter;
            } else if (filter == AboType.GA_ZWEITE) {
                if (mAboType == AboType.HALBTAX || mAboType == AboType.KEINS) {
                    return filter;
                }
            } else if (filter == AboType.HALBTAX) {
                if (mAboType == AboType.KEINS) {
                    return filter;
                }
            }
        }

        // Reached when no valid GLOBAL abo exists or the CalsaRa type does not outrank the stored
        // one.
        return mAboType;
    }

    /**
     * Returns the user-defined Verbund abos merged with the VERBUND CalsaRa abos valid in the
     * range, keyed by Verbund code, with at most one entry per code.
     */
    public Set<VerbundAboModel> getMergedValidVerbundAbos(LocalDateTime fromMergeDay, LocalDateTime toMergeDay) {
        if (mCalsaRaAbos.size() == 0 || !mIsLoggedIn) {
            // The logged-out path returns a copy of the set, so callers may change the result
            // without touching this profile. The abo models inside are still shared.
            return new HashSet<>(mVerbundAbos);
        }

        final LocalDateTime fromDay = fromMergeDay == null ? LocalDateTime.now() : fromMergeDay;
        final LocalDateTime toDay = toMergeDay == null ? LocalDateTime.now() : toMergeDay;

        SparseArray<VerbundAboModel> verbundAboMap = new SparseArray<>();
        // Seeding the map with the user-defined abos first means CalsaRa abos can only add codes
        // or widen existing entries. If two user-defined abos share a code, only the one put last
        // in iteration order remains.
        Stream.of(mVerbundAbos).forEach(a -> verbundAboMap.put(a.getAboVerbundCode(), a));

        Stream.of(mCalsaRaAbos)
                .forEach(a -> {
                    if (a.getType() == CalsaRaAboType.VERBUND) {
                        VerbundAboModel verbundAboModel = a.getVerbundAbo();
                        if (verbundAboModel != null) {
                            String validFromStr = a.getValidFrom();
                            String validUntilStr = a.getValidUntil();
                            LocalDate validFrom = StringUtils.isEmpty(validFromStr) ? null : DateParser.parseDate(validFromStr);
                            LocalDate validUntil = StringUtils.isEmpty(validUntilStr) ? null : DateParser.parseDate(validUntilStr);

                            boolean isValid = true;
                            if (validFrom != null && validFrom.atTime(LocalTime.of(5, 0)).isAfter(fromDay)) {
                                isValid = false;
                            }
                            if (validUntil != null) {
                                if (validUntil.plusDays(1L).atTime(LocalTime.of(5, 0)).isBefore(toDay)) {
                                    isValid = false;
                                }
                            }

                            int code = verbundAboModel.getAboVerbundCode();
                            if (isValid) {
                                VerbundAboModel oldAbo = verbundAboMap.get(code);
                                if (oldAbo == null) {
                                    // A code not yet present stores the CalsaRa abo's own
                                    // VerbundAboModel. If a second valid CalsaRa abo has the same
                                    // code, it finds that model as oldAbo and copies it before
                                    // widening, so the first CalsaRa model is not altered.
                                    verbundAboMap.put(code, verbundAboModel);
                                } else {
                                    // A matching code widens a copy of the existing model, which
                                    // replaces it in the map. It is either switched to all zones
                                    // or has the CalsaRa zones added; the stored abos stay as
                                    // they are.
                                    oldAbo = new VerbundAboModel(code, oldAbo.getDisplayName(), oldAbo.getZalririxId(), oldAbo.getKlasse(),
                                            oldAbo.isAllZones(), oldAbo.getZones() == null ? null : new HashSet<>(oldAbo.getZones()));
                                    verbundAboMap.put(code, oldAbo);
                                    // An all-zones entry cannot widen further. For example, a
                                    // stored abo for code 10 with zones {A} and a valid CalsaRa
                                    // abo for code 10 with zones {B, C} merge into one model with
                                    // {A, B, C}, while the stored model still holds {A}.
                                    if (!oldAbo.isAllZones()) {
                                        if (verbundAboModel.isAllZones()) {
                                            oldAbo.setAllZones(true);
                                        } else {
                                            Set<String> zones = verbundAboModel.getZones();
                                            if (zones != null && zones.size() > 0) {
                                                Set<String> oldZones = oldAbo.getZones();
                                                // When the old model has no zone set, it gets a new
                                                // set that the zones go into.
                                                if (oldZones == null) {
                                                    oldZones = new HashSet<>();
                                                    oldAbo.setZones(oldZones);
                                                }
                                                oldZones.addAll(verbundAboModel.getZones());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });


        // The result is a fresh set built from the map values. Entries taken unchanged from
        // mVerbundAbos or from CalsaRa abos are the same objects; only widened entries are new.
        Set<VerbundAboModel> aboModelSet = new HashSet<>();
        for (int i = 0; i < verbundAboMap.size(); i++) {
            aboModelSet.add(verbundAboMap.valueAt(i));
        }

        return aboModelSet;
    }

    /**
     * Like getVerbundAbos, this returns the live set, not a copy.
     */
    public Set<CalsaRaAboModel> getCalsaRaAbos() {
        return mCalsaRaAbos;
    }

    public void setCalsaRaAbos(Set<CalsaRaAboModel> calsaRaAbos) {
        mCalsaRaAbos = calsaRaAbos;
    }

    /**
     * Builds the backend DTO. User-defined entries are written only for Verbund abos whose code
     * appears in verbuende. CalsaRa abos are written only when logged in and valid in the range.
     */
    public TravelerDto toTravelerDto(Set<VerbundInfoDto> verbuende, LocalDateTime fromMergeDay, LocalDateTime toMergeDay, Resources res) {
        TravelerDto userProfile = new TravelerDto();
        userProfile.setLastName(mName);
        userProfile.setFirstName(mFirstName);
        userProfile.setDateOfBirth(mDateOfBirth);

        List<TravelerAboDto> modelsFromUserDefined = new ArrayList<>();
        List<TravelerAboDto> modelsFromAbos = new ArrayList<>();

        Stream.of(mVerbundAbos).forEach(ui -> {
            // User-defined Verbund abos whose code has no match in verbuende are left out of the
            // DTO entirely.
            VerbundInfoDto fareNetwork = Stream.of(verbuende).filter(f -> f.getAboVerbundCode() == ui.getAboVerbundCode()).findFirst().orElse(null);
            if (fareNetwork != null) {
                // stripOptions runs on the element of verbuende itself, not on a copy, and that
                // same element becomes the entry's MideTix. The caller's set is therefore changed
                // and shared with the result.
                fareNetwork.stripOptions();
                TravelerAboDto uiModel = new TravelerAboDto();
                // Any Klasse other than FIRST, null included, is written as ZWEITE.
                if (ui.getKlasse() == Klasse.FIRST) {
                    uiModel.setAboClass(TravelerAboDto.BackendAboClass.ERSTE.toString());
                } else {
                    uiModel.setAboClass(TravelerAboDto.BackendAboClass.ZWEITE.toString());
                }
                uiModel.setAllZones(ui.isAllZones());

                if (ui.getZones() != null) {
                    uiModel.setZones(new ArrayList<>(ui.getZones()));
                }
                uiModel.setMideTix(fareNetwork);
                // The name comes from the fare network, not from the Verbund abo's own display
                // name.
                uiModel.setName(fareNetwork.getDisplayName());
                uiModel.setType(TravelerAboDto.BackendAboType.REGIONAL.toString());
                modelsFromUserDefined.add(uiModel);
            }
        });

        // Unlike in the merge methods, every CalsaRa type goes through the same 05:00 validity
        // window here. The abos are written unmerged, and invalid ones are dropped.
        if (mIsLoggedIn) {
            final LocalDateTime fromDay = fromMergeDay == null ? LocalDateTime.now() : fromMergeDay;
            final LocalDateTime toDay = toMergeDay == null ? LocalDateTime.now() : toMergeDay;

            Stream.of(mCalsaRaAbos)
                    .forEach(a -> {
                        String validFromStr = a.getValidFrom();
                        String validUntilStr = a.getValidUntil();
                        LocalDate validFrom = StringUtils.isEmpty(validFromStr) ? null : DateParser.parseDate(validFromStr);
                        LocalDate validUntil = StringUtils.isEmpty(validUntilStr) ? null : DateParser.parseDate(validUntilStr);

                        boolean isValid = true;
                        if (validFrom != null && validFrom.atTime(LocalTime.of(5, 0)).isAfter(fromDay)) {
                            isValid = false;
                        }
                        if (validUntil != null) {
                            if (validUntil.plusDays(1L).atTime(LocalTime.of(5, 0)).isBefore(toDay)) {
                                isValid = false;
                            }
                        }
                        if (isValid) {
                            CalsaRaAboType type = a.getType();
                            VerbundAboModel verbundAboModel = a.getVerbundAbo();
                            AboType aboType = a.getAboType();
                            String name = a.getName();
                            // A GLOBAL abo whose type is KEINS, or anything other than HALBTAX and
                            // the two GA values, yields no entry. HALBTAX is written without a
                            // class.
                            if (type == CalsaRaAboType.GLOBAL) {
                                if (aboType == AboType.HALBTAX) {
                                    TravelerAboDto tdto = new TravelerAboDto();
                                    tdto.setType(TravelerAboDto.BackendAboType.HALBTAX.toString());
                                    tdto.setName(a.getName());
                                    // validFrom is non-null exactly when its string was non-empty,
                                    // so the original string is copied through and empty dates are
                                    // left unset.
                                    if (validFrom != null) {
                                        tdto.setValidFrom(validFromStr);
                                    }
                                    if (validUntil != null) {
                                        tdto.setValidTo(validUntilStr);
                                    }

                                    modelsFromAbos.add(tdto);
                                } else if (aboType == AboType.GA_ERSTE) {
                                    TravelerAboDto tdto = new TravelerAboDto();
                                    tdto.setType(TravelerAboDto.BackendAboType.GA.toString());
                                    tdto.setName(a.getName());
                                    tdto.setAboClass(TravelerAboDto.BackendAboClass.ERSTE.toString());
                                    if (validFrom != null) {
                                        tdto.setValidFrom(validFromStr);
                                    }
                                    if (validUntil != null) {
                                        tdto.setValidTo(validUntilStr);
                                    }

                                    modelsFromAbos.add(tdto);
                                } else if (aboType == AboType.GA_ZWEITE) {
                                    TravelerAboDto tdto = new TravelerAboDto();
                                    tdto.setType(TravelerAboDto.BackendAboType.GA.toString());
                                    tdto.setName(a.getName());
                                    tdto.setAboClass(TravelerAboDto.BackendAboClass.ZWEITE.toString());
                                    if (validFrom != null) {
                                        tdto.setValidFrom(validFromStr);
                                    }
                                    if (validUntil != null) {
                                        tdto.setValidTo(validUntilStr);
                                    }
                                    modelsFromAbos.add(tdto);
                                }
                            } else if (type == CalsaRaAboType.VERBUND) {
                                // A VERBUND abo is written only when its code matches a fare
                                // network in verbuende, the same rule as for user-defined abos.
                                VerbundInfoDto fareNetwork = Stream.of(verbuende).filter(f -> f.getAboVerbundCode() == verbundAboModel.getAboVerbundCode()).findFirst().orElse(null);
                                if (fareNetwork != null) {
                                    fareNetwork.stripOptions();
                                    TravelerAboDto tdto = new TravelerAboDto();
                                    tdto.setName(name);
                                    tdto.setType(TravelerAboDto.BackendAboType.REGIONAL.toString());
                                    if (verbundAboModel.getKlasse() == Klasse.FIRST) {
                                        tdto.setAboClass(TravelerAboDto.BackendAboClass.ERSTE.toString());
                                    } else {
                                        tdto.setAboClass(TravelerAboDto.BackendAboClass.ZWEITE.toString());
                                    }
                                    tdto.setAllZones(verbundAboModel.isAllZones());
                                    if (verbundAboModel.getZones() != null) {
                                        tdto.setZones(new ArrayList<>(verbundAboModel.getZones()));
                                    }
                                    tdto.setMideTix(fareNetwork);
                                    if (validFrom != null) {
                                        tdto.setValidFrom(validFromStr);
                                    }
                                    if (validUntil != null) {
                                        tdto.setValidTo(validUntilStr);
                                    }

                                    modelsFromAbos.add(tdto);
                                }
                            } else if (type == CalsaRaAboType.GENERIC) {
                                TravelerAboDto tdto = new TravelerAboDto();
                                tdto.setName(name);
                                tdto.setType(TravelerAboDto.BackendAboType.GENERIC.toString());
                                if (validFrom != null) {
                                    tdto.setValidFrom(validFromStr);
                                }
                                if (validUntil != null) {
                                    tdto.setValidTo(validUntilStr);
                                }

                                modelsFromAbos.add(tdto);
                            }
                        }
                    });
        }

        // The abo type entry is appended after the Verbund entries and carries a localized name
        // from res; KEINS adds nothing. The TravelerDto constructor picks up the first HALBTAX or
        // GA entry of this list, which is how the type is restored.
        if (mAboType == AboType.HALBTAX) {
            TravelerAboDto model = new TravelerAboDto();
            model.setType(TravelerAboDto.BackendAboType.HALBTAX.toString());
            model.setName(res.getString(R.string.label_myabos_halbtax));
            modelsFromUserDefined.add(model);
        } else if (mAboType == AboType.GA_ERSTE) {
            TravelerAboDto model = new TravelerAboDto();
            model.setType(TravelerAboDto.BackendAboType.GA.toString());
            model.setName(res.getString(R.string.label_myabos_ga_1st));
            model.setAboClass(TravelerAboDto.BackendAboClass.ERSTE.toString());
            modelsFromUserDefined.add(model);
        } else if (mAboType == AboType.GA_ZWEITE) {
            TravelerAboDto model = new TravelerAboDto();
            model.setType(TravelerAboDto.BackendAboType.GA.toString());
            model.setName(res.getString(R.string.label_myabos_ga_2nd));
            model.setAboClass(TravelerAboDto.BackendAboClass.ZWEITE.toString());
            modelsFromUserDefined.add(model);
        }

        // User-entered data and CalsaRa data go into separate lists. This matches how the
        // constructor reads userDefinedAbos into Verbund abos and abos into CalsaRa models.
        userProfile.setUserDefinedAbos(modelsFromUserDefined);
        userProfile.setAbos(modelsFromAbos);
        return userProfile;
    }
}
