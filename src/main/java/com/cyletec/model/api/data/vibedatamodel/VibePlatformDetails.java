package com.cyletec.model.api.data.vibedatamodel;

/** <p>Represents the interface that holds platform details.</p> */
public interface VibePlatformDetails {

	/** <p>Returns planned departure platform.</p> */
	String getDeparturePlatformPlanned();

	/** <p>Returns actual departure platform.</p> */
	String getDeparturePlatformActual();

	/** <p>Returns planned arrival platform.</p> */
	String getArrivalPlatformPlanned();

	/** <p>Returns actual arrival platform.</p> */
	String getArrivalPlatformActual();

}
