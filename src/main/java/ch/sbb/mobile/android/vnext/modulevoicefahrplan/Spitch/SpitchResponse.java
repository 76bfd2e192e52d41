/*
 * Gson fills this class from the speech service's JSON reply, matching private fields by name, so
 * station_to and station_from must keep the JSON key names. Each list holds candidate stations,
 * and each accessor returns the value of the first candidate or an empty string when its list is
 * empty.
 */
package ch.sbb.mobile.android.vnext.modulevoicefahrplan.Spitch;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class SpitchResponse implements Serializable {

    public Station nlu;

    public static class Station implements Serializable {

        private static final long serialVersionUID = 1L;

        private class StationFrom {

            private String value;
            private Double score;
            private Boolean best;

            public String getValue() {
                return value;
            }

        }

        private class StationTo {
            private String value;
            private Double score;
            private Boolean best;

            public String getValue() {
                return value;
            }
        }

        private List<StationTo> station_to = null;
        private List<StationFrom> station_from = null;

        /**
         * The loop returns on its first pass, so only element 0 is read, and any score or best
         * flag is ignored.
         */
        public String getStationFromName() {
            for (StationFrom f : station_from) {
                return f.getValue();
            }
            return "";
        }

        public String getStationToName() {
            for (StationTo f : station_to) {
                return f.getValue();
            }
            return "";
        }
    }
}
