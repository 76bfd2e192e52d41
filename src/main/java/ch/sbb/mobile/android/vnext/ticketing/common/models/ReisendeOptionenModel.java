/*
 * Models the traveller options of one offer request and converts them to and from the ticketing
 * DTOs. The DTO constructor builds a profile model from getMe and from each entry of getOthers,
 * and marks the main traveller as logged in when it equals the given logged-in profile.
 * toTravelersDto goes the other way and hands every profile the same conversion arguments. The
 * co-traveller list starts as an immutable empty list until a DTO or setMitreisende supplies one.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.content.res.Resources;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelerDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelersDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbundInfoDto;
import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDateTime;

/**
 * Holds the class, main traveller and co-travellers for one offer request. Equality and hashCode
 * cover only the two traveller fields.
 */
public class ReisendeOptionenModel implements ListItem, Serializable
{
	private Klasse mKlasse;
	private ReisendeProfileModel mHauptReisender;
	/**
	 * Never null by default, but the shared empty list rejects add, so callers must replace it
	 * through setMitreisende rather than append to it.
	 */
	private List<ReisendeProfileModel> mMitreisende = Collections.emptyList();

	public ReisendeOptionenModel(ReisendeProfileModel hauptreisende, Klasse klasse)
	{
		// A null class falls back to SECOND here only; the DTO constructor and setKlasse keep
		// null.
		if (klasse != null)
			mKlasse = klasse;
		else
			mKlasse = Klasse.SECOND;
		mHauptReisender = hauptreisende;
	}

	public ReisendeOptionenModel(TravelersDto reisendeDto, Klasse klasse, ReisendeProfileModel loggedInReiseeden)
	{
		mKlasse = klasse;
		mHauptReisender = new ReisendeProfileModel( reisendeDto.getMe() );
		if ( mHauptReisender.equals( loggedInReiseeden ) )
		{
			mHauptReisender.setIsLoggedIn( true );
		}
		List<TravelerDto> otherTravlers = reisendeDto.getOthers();
		// A null others list leaves the empty default in place. Otherwise the new list is sized to
		// the DTO list and keeps its order.
		if (otherTravlers != null)
		{
			mMitreisende = new ArrayList<>( otherTravlers.size() );
			for (TravelerDto traveler : otherTravlers)
			{
				mMitreisende.add( new ReisendeProfileModel( traveler ) );
			}
		}

	}

	public ReisendeOptionenModel copy()
	{
		// The main traveller is copied through its own copy method, and the class goes through the
		// first constructor, so a null class becomes SECOND in the copy. The new list still holds
		// the same co-traveller objects, so changing one of them shows in both models.
		ReisendeOptionenModel copy = new ReisendeOptionenModel( mHauptReisender.copy(), mKlasse );
		copy.setMitreisende( new ArrayList<>( mMitreisende ) );
		return copy;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj )
			return true;
		if ( ! (obj instanceof ReisendeOptionenModel) )
		{
			return false;
		}
		ReisendeOptionenModel other = (ReisendeOptionenModel) obj;
		// A null main traveller on this side throws NullPointerException here.
		if (!mHauptReisender.equals( other.getHauptReisender() ))
		{
			return false;
		}
		// List equality compares position by position, so the same co-travellers in a different
		// order are unequal.
		return mMitreisende.equals( other.mMitreisende );
	}

	public ReisendeProfileModel getHauptReisender()
	{
		return mHauptReisender;
	}

	@Override
	public ItemType getItemType()
	{
		return ItemType.REISENDE_OPTIONEN;
	}

	public Klasse getKlasse()
	{
		return mKlasse;
	}

	public List<ReisendeProfileModel> getMitreisende()
	{
		// Returns the stored list itself, so changes made by callers change this model.
		return mMitreisende;
	}

	@Override
	public int hashCode()
	{
		// Combines with factor 31, e.g. hashes 1 and 2 give 1*31+2 = 33.
		return mHauptReisender.hashCode() * 31 + mMitreisende.hashCode();
	}

	public void setHauptReisender(ReisendeProfileModel hauptreisende)
	{
		mHauptReisender = hauptreisende;
	}

	public void setKlasse(Klasse klasse)
	{
		mKlasse = klasse;
	}

	public void setMitreisende(List<ReisendeProfileModel> mitreisende)
	{
		mMitreisende = mitreisende;
	}

	public TravelersDto toTravelersDto(Set<VerbundInfoDto> mitreisendeHaenge, LocalDateTime outbound, LocalDateTime inbound, Resources resources)
	{
		TravelersDto reisenden = new TravelersDto();
		reisenden.setMe( mHauptReisender.toTravelerDto( mitreisendeHaenge,
                                                        outbound,
                                                        inbound,
                                                        resources ) );
		// Others is always set, to an empty list when there are no co-travellers, and the class is
		// not written into the DTO.
		List<TravelerDto> mitreisendeDtos = new ArrayList<>( mMitreisende.size() );
		for (ReisendeProfileModel reisender : mMitreisende)
		{
			mitreisendeDtos.add( reisender.toTravelerDto( mitreisendeHaenge,
                                                          outbound,
                                                          inbound,
                                                          resources ) );
		}
		reisenden.setOthers( mitreisendeDtos );
		return reisenden;
	}

}
