/*
 * Builds sample VibeJourney objects for stubs: each public method either takes departure and
 * arrival dates or reads the current time from a Calendar. Each scenario advances one Calendar in
 * whole seconds to produce back-to-back leg times, builds each leg through generateLeg, then wraps
 * the ordered leg list with generateJourney. All methods live on the Companion singleton and share
 * no mutable state; every call makes its own Calendar, so timestamps move with the clock. The
 * date-based generateJourney uses random UUID ids, while the scenario methods use fixed string
 * ids.
 */
package com.cyletec.model.api.data.vibedatamodel.stubs;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.api.data.vibedatamodel.VibeLeg;
import com.cyletec.model.api.data.vibedatamodel.VibePoi;
import com.cyletec.model.api.data.vibedatamodel.VibeTransitDetails;
import com.cyletec.model.api.data.vibedatamodel.VibeTransitMode;
import com.cyletec.model.domain.Confidence;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VDMStubs {

	/**
	 * Single Companion instance through which all stub factories are reached, as in
	 * VDMStubs.Companion.singleLegJourney().
	 */
	public static final Companion Companion = new Companion(null);

	public static final class Companion {

		private Companion() {
		}

		/**
		 * Overload the static Companion field calls with a null marker; it only delegates to the
		 * private constructor.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Each epoch-millisecond time is passed twice, once as a primitive and once boxed as Long.
		 * Both ends get the "Europe/Zurich" zone id and the journey is marked Confidence.LIKELY.
		 */
		private final VibeJourney generateJourney(String id, StubLocation origin, StubLocation destination, List<VibeLeg> legs, Date departureTime, Date arrivalTime) {
			long time = departureTime.getTime();
			long time1 = arrivalTime.getTime();
			return new VibeJourney(id, new VibePoi(origin), time, Long.valueOf(time), "Europe/Zurich", new VibePoi(destination), time1, Long.valueOf(time1), "Europe/Zurich", legs, null, Confidence.LIKELY, null);
		}

		/**
		 * Uses each date's epoch milliseconds for two constructor positions at each end, so a leg
		 * carries identical values in both time slots.
		 */
		private final VibeLeg generateLeg(String id, StubLocation origin, StubLocation destination, VibeTransitMode mode, Date departureTime, Date arrivalTime) {
			// Fresh transit details for every leg with empty lists, a false flag and a fixed
			// 900000 value; the other fields are null.
			VibeTransitDetails details = new VibeTransitDetails(null, null, null, null, null, null, null, null, null, CollectionsKt.emptyList(), null, null, 900000, null, null, CollectionsKt.emptyList(), false);
			return new VibeLeg(id, null, null, mode, new VibePoi(origin), departureTime.getTime(), departureTime.getTime(), null, new VibePoi(destination), arrivalTime.getTime(), arrivalTime.getTime(), null, null, null, details, null);
		}

		/**
		 * Single train leg from Lucerne to Zurich HB spanning exactly the given dates. The leg and
		 * journey get separate random UUIDs, so repeated calls never share ids. A null date fails
		 * at the parameter check before anything is built.
		 */
		public final VibeJourney generateJourney(Date departureTime, Date arrivalTime) {
			Intrinsics.checkNotNullParameter(departureTime, "departureTime");
			Intrinsics.checkNotNullParameter(arrivalTime, "arrivalTime");
			StubLocation lucerne = StubLocation.Companion.getLucerne();
			StubLocation zurichHB = StubLocation.Companion.getZurichHB();
			Companion companion = VDMStubs.Companion;
			String legId = UUID.randomUUID().toString();
			Intrinsics.checkNotNullExpressionValue(legId, "UUID.randomUUID().toString()");
			// The leg reuses the caller's dates unchanged, so leg and journey times match exactly.
			VibeLeg leg = companion.generateLeg(legId, lucerne, zurichHB, VibeTransitMode.TRAIN, departureTime, arrivalTime);
			Companion companion1 = VDMStubs.Companion;
			String journeyId = UUID.randomUUID().toString();
			Intrinsics.checkNotNullExpressionValue(journeyId, "UUID.randomUUID().toString()");
			return companion1.generateJourney(journeyId, lucerne, zurichHB, CollectionsKt.listOf(leg), departureTime, arrivalTime);
		}

		/**
		 * Three legs: walk, train, walk. Total span is 300 + 720 + 300 = 1320 seconds, so the
		 * journey ends 22 minutes after the call.
		 */
		public final VibeJourney journeyWithStartEndWalking() {
			Calendar calendar = Calendar.getInstance();
			Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
			// Two separate snapshots of the same instant: one for the journey start and one for
			// the first leg's departure.
			Date journeyDepartureTime = calendar.getTime();
			Date time1 = calendar.getTime();
			// Field 13 is Calendar.SECOND. The Calendar is mutated in place, so each getTime
			// snapshot must be taken before the next add. Each leg's arrival Date then becomes the
			// next leg's departure.
			calendar.add(13, 300);
			Date time2 = calendar.getTime();
			StubLocation home = StubLocation.Companion.getHome();
			StubLocation zurichHB = StubLocation.Companion.getZurichHB();
			VibeTransitMode mode = VibeTransitMode.WALKING;
			Intrinsics.checkNotNullExpressionValue(time1, "departureTime");
			Intrinsics.checkNotNullExpressionValue(time2, "arrivalTime");
			VibeLeg leg = generateLeg("stub-start-end-walking-leg-0", home, zurichHB, mode, time1, time2);
			calendar.add(13, 720);
			Date time3 = calendar.getTime();
			StubLocation zurichHB1 = StubLocation.Companion.getZurichHB();
			StubLocation zurichAirport = StubLocation.Companion.getZurichAirport();
			VibeTransitMode mode1 = VibeTransitMode.TRAIN;
			Intrinsics.checkNotNullExpressionValue(time3, "arrivalTime");
			// Starts at time2, the first leg's arrival, so there is no gap between legs.
			VibeLeg leg1 = generateLeg("stub-start-end-walking-leg-1", zurichHB1, zurichAirport, mode1, time2, time3);
			calendar.add(13, 300);
			Date time4 = calendar.getTime();
			StubLocation zurichAirport1 = StubLocation.Companion.getZurichAirport();
			StubLocation zug = StubLocation.Companion.getZug();
			VibeTransitMode mode2 = VibeTransitMode.WALKING;
			Intrinsics.checkNotNullExpressionValue(time4, "arrivalTime");
			VibeLeg leg2 = generateLeg("stub-start-end-walking-leg-2", zurichAirport1, zug, mode2, time3, time4);
			StubLocation zurichHB2 = StubLocation.Companion.getZurichHB();
			StubLocation lucerne = StubLocation.Companion.getLucerne();
			List list = CollectionsKt.listOf(new VibeLeg[]{leg, leg1, leg2});
			Intrinsics.checkNotNullExpressionValue(journeyDepartureTime, "journeyDepartureTime");
			// The journey is built with the ids, endpoints and times passed here, independently of
			// the legs' own endpoints. It ends at time4, the last leg's arrival.
			return generateJourney("stub-start-end-walking", zurichHB2, lucerne, list, journeyDepartureTime, time4);
		}

		/**
		 * Walk, bus, train between stops named by the StubLocation getters. Offsets of 60, 3900
		 * and 600 seconds make the journey 4560 seconds, or 76 minutes.
		 */
		public final VibeJourney longJourneyNamesResponse() {
			Calendar calendar = Calendar.getInstance();
			Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
			Date journeyDepartureTime = calendar.getTime();
			Date time1 = calendar.getTime();
			calendar.add(13, 60);
			Date time2 = calendar.getTime();
			StubLocation bichelsee = StubLocation.Companion.getBichelsee();
			StubLocation bichelseePost = StubLocation.Companion.getBichelseePost();
			VibeTransitMode mode = VibeTransitMode.WALKING;
			Intrinsics.checkNotNullExpressionValue(time1, "departureTime");
			Intrinsics.checkNotNullExpressionValue(time2, "arrivalTime");
			VibeLeg leg = generateLeg("stub-long-names-leg-0", bichelsee, bichelseePost, mode, time1, time2);
			// 3900 seconds gives the bus leg a duration of 65 minutes.
			calendar.add(13, 3900);
			Date time3 = calendar.getTime();
			StubLocation bichelseePost1 = StubLocation.Companion.getBichelseePost();
			StubLocation bahnofWil = StubLocation.Companion.getBahnofWil();
			VibeTransitMode mode1 = VibeTransitMode.BUS;
			Intrinsics.checkNotNullExpressionValue(time3, "arrivalTime");
			VibeLeg leg1 = generateLeg("stub-long-names-leg-1", bichelseePost1, bahnofWil, mode1, time2, time3);
			calendar.add(13, 600);
			Date time4 = calendar.getTime();
			StubLocation bahnofWil1 = StubLocation.Companion.getBahnofWil();
			StubLocation restaurant = StubLocation.Companion.getRestaurant();
			VibeTransitMode mode2 = VibeTransitMode.TRAIN;
			Intrinsics.checkNotNullExpressionValue(time4, "arrivalTime");
			VibeLeg leg2 = generateLeg("stub-long-names-leg-2", bahnofWil1, restaurant, mode2, time3, time4);
			StubLocation bichelsee1 = StubLocation.Companion.getBichelsee();
			StubLocation restaurant1 = StubLocation.Companion.getRestaurant();
			List list = CollectionsKt.listOf(new VibeLeg[]{leg, leg1, leg2});
			Intrinsics.checkNotNullExpressionValue(journeyDepartureTime, "journeyDepartureTime");
			// The journey runs from the first leg's origin to the last leg's destination, from the
			// call time to time4.
			return generateJourney("stub-long-names", bichelsee1, restaurant1, list, journeyDepartureTime, time4);
		}

		/**
		 * Eight legs covering walking, train, light rail, metro, ferry, bus and driving. The
		 * offsets sum to 60 + 900 + 3600 + 240 + 1380 + 720 + 90000 + 840 + 120 = 97860 seconds,
		 * so the journey ends 27 hours 11 minutes after the call.
		 */
		public final VibeJourney multiLegJourney() {
			Calendar calendar = Calendar.getInstance();
			Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
			Date journeyDepartureTime = calendar.getTime();
			Date time1 = calendar.getTime();
			calendar.add(13, 60);
			Date time2 = calendar.getTime();
			StubLocation home = StubLocation.Companion.getHome();
			StubLocation zurichHB = StubLocation.Companion.getZurichHB();
			VibeTransitMode mode = VibeTransitMode.WALKING;
			Intrinsics.checkNotNullExpressionValue(time1, "departureTime");
			Intrinsics.checkNotNullExpressionValue(time2, "arrivalTime");
			VibeLeg leg = generateLeg("stub-multi-leg-leg-0", home, zurichHB, mode, time1, time2);
			calendar.add(13, 900);
			Date time3 = calendar.getTime();
			StubLocation zurichHB1 = StubLocation.Companion.getZurichHB();
			StubLocation zurichAirport = StubLocation.Companion.getZurichAirport();
			VibeTransitMode mode1 = VibeTransitMode.TRAIN;
			Intrinsics.checkNotNullExpressionValue(time3, "arrivalTime");
			VibeLeg leg1 = generateLeg("stub-multi-leg-leg-1", zurichHB1, zurichAirport, mode1, time2, time3);
			calendar.add(13, 3600);
			Date time4 = calendar.getTime();
			StubLocation zurichAirport1 = StubLocation.Companion.getZurichAirport();
			StubLocation zug = StubLocation.Companion.getZug();
			VibeTransitMode mode2 = VibeTransitMode.LIGHTRAIL;
			Intrinsics.checkNotNullExpressionValue(time4, "arrivalTime");
			VibeLeg leg2 = generateLeg("stub-multi-leg-leg-2", zurichAirport1, zug, mode2, time3, time4);
			// The only step that advances time without closing a leg: leg 3 departs at time5, 240
			// seconds after leg 2 arrives at time4, leaving a four-minute wait between them.
			calendar.add(13, 240);
			Date time5 = calendar.getTime();
			calendar.add(13, 1380);
			Date time6 = calendar.getTime();
			StubLocation zug1 = StubLocation.Companion.getZug();
			StubLocation lucerne = StubLocation.Companion.getLucerne();
			VibeTransitMode mode3 = VibeTransitMode.METRO;
			Intrinsics.checkNotNullExpressionValue(time5, "departureTime");
			Intrinsics.checkNotNullExpressionValue(time6, "arrivalTime");
			VibeLeg leg3 = generateLeg("stub-multi-leg-leg-3", zug1, lucerne, mode3, time5, time6);
			calendar.add(13, 720);
			Date time7 = calendar.getTime();
			StubLocation lucerne1 = StubLocation.Companion.getLucerne();
			StubLocation zurichHB2 = StubLocation.Companion.getZurichHB();
			VibeTransitMode mode4 = VibeTransitMode.WALKING;
			Intrinsics.checkNotNullExpressionValue(time7, "arrivalTime");
			VibeLeg leg4 = generateLeg("stub-multi-leg-leg-4", lucerne1, zurichHB2, mode4, time6, time7);
			// 90000 seconds makes the ferry leg 25 hours long, which pushes the journey past one
			// day.
			calendar.add(13, 90000);
			Date time8 = calendar.getTime();
			StubLocation zurichAirport2 = StubLocation.Companion.getZurichAirport();
			StubLocation singapore = StubLocation.Companion.getSingapore();
			VibeTransitMode mode5 = VibeTransitMode.FERRY;
			Intrinsics.checkNotNullExpressionValue(time8, "arrivalTime");
			VibeLeg leg5 = generateLeg("stub-multi-leg-leg-5", zurichAirport2, singapore, mode5, time7, time8);
			calendar.add(13, 840);
			Date time9 = calendar.getTime();
			StubLocation singapore1 = StubLocation.Companion.getSingapore();
			StubLocation singaporeAirport = StubLocation.Companion.getSingaporeAirport();
			VibeTransitMode mode6 = VibeTransitMode.BUS;
			Intrinsics.checkNotNullExpressionValue(time9, "arrivalTime");
			VibeLeg leg6 = generateLeg("stub-multi-leg-leg-6", singapore1, singaporeAirport, mode6, time8, time9);
			calendar.add(13, 120);
			Date time10 = calendar.getTime();
			StubLocation singaporeAirport1 = StubLocation.Companion.getSingaporeAirport();
			StubLocation work = StubLocation.Companion.getWork();
			VibeTransitMode mode7 = VibeTransitMode.DRIVING;
			Intrinsics.checkNotNullExpressionValue(time10, "arrivalTime");
			VibeLeg leg7 = generateLeg("stub-multi-leg-leg-7", singaporeAirport1, work, mode7, time9, time10);
			StubLocation zurichHB3 = StubLocation.Companion.getZurichHB();
			StubLocation lucerne2 = StubLocation.Companion.getLucerne();
			// List order is the leg order; the times above only line up when the legs are kept in
			// this sequence.
			List list = CollectionsKt.listOf(new VibeLeg[]{leg, leg1, leg2, leg3, leg4, leg5, leg6, leg7});
			Intrinsics.checkNotNullExpressionValue(journeyDepartureTime, "journeyDepartureTime");
			return generateJourney("stub-multi-leg", zurichHB3, lucerne2, list, journeyDepartureTime, time10);
		}

		/**
		 * Shortest stub: one train leg from Zurich HB to Lucerne lasting 60 seconds. Journey and
		 * leg share the same two Date objects.
		 */
		public final VibeJourney singleLegJourney() {
			Calendar calendar = Calendar.getInstance();
			Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
			Date time = calendar.getTime();
			calendar.add(13, 60);
			Date time1 = calendar.getTime();
			StubLocation zurichHB = StubLocation.Companion.getZurichHB();
			StubLocation lucerne = StubLocation.Companion.getLucerne();
			VibeTransitMode mode = VibeTransitMode.TRAIN;
			Intrinsics.checkNotNullExpressionValue(time, "departureTime");
			Intrinsics.checkNotNullExpressionValue(time1, "arrivalTime");
			VibeLeg leg = generateLeg("stub-single-leg-0", zurichHB, lucerne, mode, time, time1);
			// Fetches the locations again rather than reusing the leg's locals, but the endpoints
			// are the same as the leg's.
			return generateJourney("stub-single-leg-journey", StubLocation.Companion.getZurichHB(), StubLocation.Companion.getLucerne(), CollectionsKt.listOf(leg), time, time1);
		}
	}
}
