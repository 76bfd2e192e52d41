package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.util.List;

import org.threeten.bp.Year;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Represents a mytrip.
 */
public class MyTripModel {
	private VerbindungModel verbindungModel;
	private boolean alarm;
	private boolean mondaySelected;
	private boolean tuesdaySelected;
	private boolean wednesdaySelected;
	private boolean thursdaySelected;
	private boolean fridaySelected;
	private boolean saturdaySelected;
	private boolean sundaySelected;
	private LocalDate starting;
	private List<String> dossierIds;
	private boolean isPastTrip;

	/**
	 * A new trip starts with the alarm on, no weekdays selected and no start date, so it is not
	 * recurring until a day is set.
	 */
	public MyTripModel(final VerbindungModel theVerbindungModel) {
		alarm = true;
		mondaySelected = false;
		tuesdaySelected = false;
		wednesdaySelected = false;
		thursdaySelected = false;
		fridaySelected = false;
		saturdaySelected = false;
		sundaySelected = false;
		starting = null;
		dossierIds = null;
		isPastTrip = false;

		verbindungModel = theVerbindungModel;
	}

	/**
	 * Calculates the difference in days.
	 *
	 * @param start
	 *          The start {@link LocalDateTime}.
	 * @param end
	 *          The end {@link LocalDateTime}.
	 * @return The difference in days.
	 */
	private int getDayDifference(final LocalDateTime start, final LocalDateTime end) {
		int startDayOfWeek = start.getDayOfYear();
		int endDayOfWeek = end.getDayOfYear();

		int difference = 0;

		// When the end is later than the start, the base difference comes from B.a(start.i()).b()
		// and the change in day-of-week is then added to it.
		if (end.getYear() - start.getYear() > 0) {
			difference = Year.of(start.getYear()).length();
		}

		difference += endDayOfWeek - startDayOfWeek;

		return difference;
	}

	/**
	 * Returns the first cancellation departure time or the last arrival time.
	 *
	 * @return The first cancellation departure time or the last arrival time.
	 */
	private LocalDateTime getLastArrivalOrFirstCancellationDateTime() {
		LocalDateTime lastDate = null;

		// The first section with a cancelled departure or arrival wins; its actual departure is
		// used, falling back to the planned one, instead of the trip's arrival.
		for (VerbindungSectionModel verbindungSectionModel : verbindungModel.getVerbindungSections()) {
			if ((verbindungSectionModel.getRealtimeInfo() != null)
					&& (verbindungSectionModel.getRealtimeInfo().getAbfahrtCancellation() || verbindungSectionModel
					.getRealtimeInfo().getAnkunftCancellation())) {
				lastDate = verbindungSectionModel.getAbfahrtIstDateTime();

				if (lastDate == null) {
					lastDate = verbindungSectionModel.getAbfahrtSollDateTime();
				}

				return lastDate;
			}
		}

		// Prefers the actual arrival and falls back to the planned arrival when no real-time value
		// exists.
		lastDate = verbindungModel.getAnkunftIstDateTime();

		if (lastDate == null) {
			lastDate = verbindungModel.getAnkunftSollDateTime();
		}

		return lastDate;
	}

	/**
	 * Checks if the weekday of the date is selected.
	 *
	 * @param dayOfWeek
	 *          The week day to check.
	 * @return True, if the weekday is selected.
	 */
	private boolean isDaySelected(final DayOfWeek dayOfWeek) {
		switch (dayOfWeek) {
		case MONDAY:
			return mondaySelected;

		case TUESDAY:
			return tuesdaySelected;

		case WEDNESDAY:
			return wednesdaySelected;

		case THURSDAY:
			return thursdaySelected;

		case FRIDAY:
			return fridaySelected;

		case SATURDAY:
			return saturdaySelected;

		case SUNDAY:
			return sundaySelected;

		default:
			return false;
		}
	}

	/**
	 * Checks whether the departure date of the recurring trip is valid or not.
	 *
	 * @param now
	 *          The current local date time.
	 * @param endDate
	 *          The end local date time of the trip.
	 * @param currentDate
	 *          The current local date.
	 * @param difference
	 *          The difference, between the departure and arrival day.
	 * @return True, if the day is a valid date.
	 */
	private boolean isValidDate(final LocalDateTime now, final LocalDateTime endDate, final LocalDate currentDate,
			final int difference) {
		// The day checked against the start date and the weekday flags is the departure day, which
		// is currentDate moved back by the departure-to-arrival day difference.
		final LocalDate departureLocalDate = currentDate.minus(difference, ChronoUnit.DAYS);
		boolean startingIsValid = true;
		boolean daySelected = false;
		// A departure day equal to the start date is accepted even if its weekday is not selected.
		boolean startingEqualsCurrentDate = departureLocalDate.equals(starting);

		if (starting != null) {
			startingIsValid = currentDate.isAfter(starting);
		}

		if (startingIsValid) {
			final DayOfWeek dayOfWeek = departureLocalDate.getDayOfWeek();

			daySelected = isDaySelected(dayOfWeek);
		}

		// The candidate must also still lie ahead of now, otherwise a trip that has already
		// arrived today would be chosen again.
		return endDate.isAfter(now) && ((startingEqualsCurrentDate) || ((startingIsValid && daySelected)));
	}

	public List<String> getDossierIds() {
		return dossierIds;
	}

	public LocalDate getStarting() {
		return starting;
	}

	public VerbindungModel getVerbindungModel() {
		return verbindungModel;
	}

	public boolean isAlarm() {
		return alarm;
	}

	public boolean isFridaySelected() {
		return fridaySelected;
	}

	public boolean isMondaySelected() {
		return mondaySelected;
	}

	public boolean isPastTrip() {
		return isPastTrip;
	}

	/**
	 * Returns, whether the trip is a recurring trip or not.
	 *
	 * @return True if it is a recurring trip.
	 */
	public boolean isRecurring() {
		return mondaySelected || tuesdaySelected || wednesdaySelected || thursdaySelected || fridaySelected || saturdaySelected
				|| sundaySelected;
	}

	public boolean isSaturdaySelected() {
		return saturdaySelected;
	}

	public boolean isSundaySelected() {
		return sundaySelected;
	}

	public boolean isThursdaySelected() {
		return thursdaySelected;
	}

	public boolean isTuesdaySelected() {
		return tuesdaySelected;
	}

	public boolean isWednesdaySelected() {
		return wednesdaySelected;
	}

	/**
	 * Finds the next appropriate departure date of the recurring trip.
	 *
	 * @param now
	 *          The current local date time.
	 * @return A local date matching the next departure date or null, if the trip is not recurring.
	 */
	public LocalDate nextDepartureDate(final LocalDateTime now) {
		LocalDate departureDate = null;

		if (isRecurring()) {
			final LocalDate currentDate = now.toLocalDate();

			// A start date that has not yet passed is returned directly, without checking the
			// weekday flags.
			if ((starting != null) && starting.isAfter(currentDate)) {
				departureDate = starting;
			} else {
				// No start date for recurring mytrip
				// or we already passed it.
				// Compute a valid date.

				final LocalDateTime departureDateTime = verbindungModel.getAbfahrtSollDateTime();
				final LocalDateTime arrivalDateTime = getLastArrivalOrFirstCancellationDateTime();
				final int difference = getDayDifference(departureDateTime, arrivalDateTime);
				// Candidates keep the arrival's time of day, so each day is tested against the
				// moment the trip would end.
				final LocalDateTime sourceStartDateTime = LocalDateTime.of(currentDate, arrivalDateTime.toLocalTime());

				// Eight candidates (today plus seven days) cover every weekday even when today's
				// run has already ended; if none qualifies, null is returned.
				for (int day = 0; day <= 7; day++) {
					// Add the day offset to sourceStartDateTime
					final LocalDateTime currentDateTime = sourceStartDateTime.plus(day, ChronoUnit.DAYS);
					final LocalDate currentLocalDate = currentDateTime.toLocalDate();

					if (isValidDate(now, currentDateTime, currentLocalDate, difference)) {
						// Shifts the candidate by the day difference, as isValidDate does, to get
						// the returned date.
						departureDate = currentLocalDate.minus(difference, ChronoUnit.DAYS);

						break;
					}
				}
			}
		}

		return departureDate;
	}

	public void setAlarm(final boolean flag) {
		alarm = flag;
	}

	public void setDossierIds(final List<String> value) {
		dossierIds = value;
	}

	public void setFridaySelected(final boolean value) {
		this.fridaySelected = value;
	}

	public void setIsPastTrip(final boolean isPastTrip) {
		this.isPastTrip = isPastTrip;
	}

	public void setMondaySelected(final boolean value) {
		this.mondaySelected = value;
	}

	public void setSaturdaySelected(final boolean value) {
		this.saturdaySelected = value;
	}

	public void setStarting(final LocalDate date) {
		this.starting = date;
	}

	public void setSundaySelected(final boolean value) {
		this.sundaySelected = value;
	}

	public void setThursdaySelected(final boolean value) {
		this.thursdaySelected = value;
	}

	public void setTuesdaySelected(final boolean value) {
		this.tuesdaySelected = value;
	}

	public void setVerbindungModel(final VerbindungModel value) {
		this.verbindungModel = value;
	}

	public void setWednesdaySelected(final boolean value) {
		this.wednesdaySelected = value;
	}
}
