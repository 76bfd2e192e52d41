package mobserv;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's journey API (JourneyService): connections for the from, to and
 * time asked for (departures from, or arrivals by, that time; earlier/later links move it by an hour),
 * departure boards for the station asked for, from the current time on.
 */
final class JourneyRoutes implements MobservStub.Routes {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter REST = DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm");

    /** This stand-in's own address, for the absolute transfer-map links it hands out. */
    static volatile String base = "http://127.0.0.1/";

    @Override
    public void register(MobservStub server) {
        base = server.url();
        server.on("GET", "/api/v4/journey/connections", r -> {
            String from = r.query("from", "?"), to = r.query("to", "?");
            boolean arrival = "ARRIVAL".equals(r.query.get("direction"));
            LocalDateTime time = parse(r.query.get("dateTime"));
            int minutes = 40 + Math.abs((from + to).hashCode() % 50);
            List<Object> connections = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                LocalDateTime departure = arrival ? time.minusMinutes(minutes + 5 + 30L * (3 - i)) : time.plusMinutes(5 + 30L * i);
                connections.add(connection(from, to, departure, departure.plusMinutes(minutes), i));
            }
            return MobservStub.Response.ok(map(
                    "verbindungen", connections,
                    "abfahrt", place(from, r.query("fromType", "s")),
                    "ankunft", place(to, r.query("toType", "s")),
                    "earlierUrl", link(r, time.minusHours(1)),
                    "laterUrl", link(r, time.plusHours(1))));
        });
        // one connection of a list, named by the reconstruction context the list gave it
        server.on("GET", "/api/v4/journey/connections/", r -> {
            String context = r.segment("/api/v4/journey/connections/", 0);
            String[] parts = context.split("\\|");
            if (parts.length != 4) {
                return new MobservStub.Response(404, MobservStub.json(map("title", "Connection",
                        "message", "No connection " + context, "hasRetry", false)));
            }
            if (r.path.endsWith("/short-url")) {
                // plain text, as the app reads a String answer (scalars converter)
                return new MobservStub.Response(200, r.query("scheme", "https") + "://s.localhost/"
                        + Integer.toHexString(context.hashCode()));
            }
            LocalDateTime departure = LocalDateTime.parse(parts[2], REST);
            int minutes = 40 + Math.abs((parts[0] + parts[1]).hashCode() % 50);
            return MobservStub.Response.ok(map(
                    "verbindungen", List.of(connection(parts[0], parts[1], departure, departure.plusMinutes(minutes), Integer.parseInt(parts[3]))),
                    "abfahrt", place(parts[0], "s"), "ankunft", place(parts[1], "s")));
        });
        // a train's run (the section's actionUrl): from, one stop on the way, to, at the section's times
        server.on("GET", "/api/v4/journey/journey-information", r -> {
            String from = r.query("from", "?"), to = r.query("to", "?");
            LocalDateTime departure = parse(r.query.get("departure"));
            long minutes = Long.parseLong(r.query("minutes", "60"));
            String via = "?";
            for (Object[] station : LocationRoutes.STATIONS) {
                if (!station[0].equals(from) && !station[0].equals(to)) { via = (String) station[0]; break; }
            }
            String train = r.query("train", "IC");
            return MobservStub.Response.ok(map(
                    "transportBezeichnung", map("oevIcon", "train", "transportLabel", train, "transportText", train, "transportDirection", to),
                    "stations", List.of(
                            stop(from, null, departure, "1"),
                            stop(via, departure.plusMinutes(minutes / 2 - 1), departure.plusMinutes(minutes / 2), "3"),
                            stop(to, departure.plusMinutes(minutes), null, "5"))));
        });
        // the train's formation at the boarding station (the section's formationUrl): a locomotive in
        // sector A, a first-class coach in A and as many second-class coaches as the train's number, from B on
        server.on("GET", "/api/v4/journey/formation", r -> {
            String from = r.query("from", "?"), to = r.query("to", "?"), train = r.query("train", "IC 1");
            LocalDateTime departure = parse(r.query.get("departure"));
            LocalDateTime arrival = departure.plusMinutes(Long.parseLong(r.query("minutes", "60")));
            List<Object> wagons = new java.util.ArrayList<>(List.of(
                    map("wagenType", "LK", "sektor", "A"),
                    map("wagenType", "A", "sektor", "A", "wagennummer", "1", "serviceAttributes", List.of("FZ"))));
            int second = Integer.parseInt(train.replaceAll("\\D", "").isEmpty() ? "1" : train.replaceAll("\\D", ""));
            for (int i = 0; i < second; i++) {
                wagons.add(map("wagenType", "B", "sektor", String.valueOf((char) ('B' + i)), "wagennummer", String.valueOf(2 + i)));
            }
            return MobservStub.Response.ok(map(
                    "abfahrtTime", TIME.format(departure), "abfahrtDatum", DATE.format(departure), "abfahrtName", from,
                    "ankunftTime", TIME.format(arrival), "ankunftDatum", DATE.format(arrival), "ankunftName", to,
                    "transportBezeichnung", map("oevIcon", "train", "transportLabel", train, "transportText", train, "transportDirection", to),
                    "type", "TRANSPORT",
                    "abfahrtZugformation", map("haltestelleName", from, "zuggruppen",
                            List.of(map("reiseZiel", to, "wagenDisposition", wagons)))));
        });
        server.on("GET", "/api/v4/journey/departure-boards", r -> {
            String from = r.query("from", "?");
            String to = r.query("to", "");
            LocalDateTime now = LocalDateTime.now(ZoneId.of("Europe/Zurich")).withSecond(0).withNano(0);
            String[] directions = {"Zürich HB", "Genève", "Basel SBB", "Luzern", "Thun"};
            List<Object> departures = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                LocalDateTime at = now.plusMinutes(4 + 7L * i);
                String direction = to.isEmpty() ? directions[i % directions.length] : to;
                departures.add(map("vonHaltestelle", place(from, r.query("fromType", "s")),
                        "abfahrtDatum", DATE.format(at), "abfahrt", TIME.format(at),
                        "abfahrtAktuellDatum", DATE.format(at), "abfahrtAktuell", TIME.format(at),
                        "richtung", direction, "gleis", String.valueOf(1 + i % 8),
                        "platformChange", false, "cancellation", false, "delayed", false,
                        "transportNewStops", false, "transportPassageStops", false,
                        "hasAlternativeStop", false, "alternativeStop", false));
            }
            return MobservStub.Response.ok(map("abfahrts", departures, "trackLabel", "Gl."));
        });
    }

    static LocalDateTime parse(String dateTime) {
        if (dateTime == null || dateTime.isEmpty()) {
            return LocalDateTime.now(ZoneId.of("Europe/Zurich")).withSecond(0).withNano(0);
        }
        return LocalDateTime.parse(dateTime.replace(':', '-'), REST);
    }

    static String link(MobservStub.Request r, LocalDateTime time) {
        StringBuilder url = new StringBuilder("connections");
        char separator = '?';
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            String value = "dateTime".equals(e.getKey()) ? REST.format(time) : e.getValue();
            url.append(separator).append(e.getKey()).append('=')
                    .append(java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8));
            separator = '&';
        }
        return url.toString();
    }

    static String enc(String value) {
        return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    static Map<String, Object> stop(String name, LocalDateTime arrival, LocalDateTime departure, String track) {
        return map("haltestelleName", name, "ankunftTime", arrival == null ? null : TIME.format(arrival),
                "abfahrtTime", departure == null ? null : TIME.format(departure), "gleis", track,
                "partialZuglauf", "IN_SECTION", "belegungErste", "belegung_low", "belegungZweite", "belegung_high",
                // on time: the actual times are the planned ones
                "realtimeInfo", map("ankunftIstZeit", arrival == null ? null : TIME.format(arrival), "ankunftIstDatum", arrival == null ? null : DATE.format(arrival),
                        "abfahrtIstZeit", departure == null ? null : TIME.format(departure), "abfahrtIstDatum", departure == null ? null : DATE.format(departure)));
    }

    static Map<String, Object> place(String name, String type) {
        return map("displayName", name, "externalId", null, "type", type.length() == 1 ? type : "s");
    }

    static Map<String, Object> connection(String from, String to, LocalDateTime departure, LocalDateTime arrival, int index) {
        long minutes = java.time.Duration.between(departure, arrival).toMinutes();
        String duration = minutes >= 60 ? (minutes / 60) + " h " + (minutes % 60) + " min" : minutes + " min";
        String id = from + "|" + to + "|" + REST.format(departure) + "|" + index;
        // to an address ("Bern, Bahnhofstrasse 1") the train goes to its station; a walk with a transfer map ends the trip
        boolean address = to.contains(", ");
        String station = address ? to.substring(0, to.indexOf(", ")) : to;
        LocalDateTime trainArrival = address ? arrival.minusMinutes(6) : arrival;
        long trainMinutes = java.time.Duration.between(departure, trainArrival).toMinutes();
        Map<String, Object> transport = map("oevIcon", "train", "transportIcon", "ic", "transportLabel", "IC " + (index + 1),
                "transportText", "IC " + (index + 1), "transportName", "IC", "transportDirection", station);
        Map<String, Object> section = map(
                "abfahrtTime", TIME.format(departure), "abfahrtDatum", DATE.format(departure), "abfahrtName", from,
                "abfahrtGleis", String.valueOf(1 + index), "ankunftTime", TIME.format(trainArrival),
                "ankunftDatum", DATE.format(trainArrival), "ankunftName", station, "ankunftGleis", String.valueOf(5 + index),
                "departureTrackLabel", "Pl.", "arrivalTrackLabel", "Pl.",
                "transportBezeichnung", transport, "type", "TRANSPORT", "duration", address ? trainMinutes + " min" : duration,
                "belegungErste", "belegung_low", "belegungZweite", "belegung_high",
                "actionUrl", "journey-information?train=" + enc("IC " + (index + 1)) + "&from=" + enc(from) + "&to=" + enc(station)
                        + "&departure=" + enc(REST.format(departure)) + "&minutes=" + trainMinutes,
                "formationUrl", "formation?train=" + enc("IC " + (index + 1)) + "&from=" + enc(from) + "&to=" + enc(station)
                        + "&departure=" + enc(REST.format(departure)) + "&minutes=" + trainMinutes);
        List<Object> sections = new ArrayList<>(List.of(section));
        if (address) {
            String galravik = base + "galravik/";
            sections.add(map("type", "WALK", "abfahrtName", station, "ankunftName", to,
                    "abfahrtTime", TIME.format(trainArrival), "abfahrtDatum", DATE.format(trainArrival),
                    "ankunftTime", TIME.format(arrival), "ankunftDatum", DATE.format(arrival),
                    "duration", "6 min", "walkBezeichnung", "Walk to " + to,
                    "galravikTransferUrl", galravik + "transfer?station=" + enc(station) + "&to=" + enc(to),
                    "galravikTransferStyleUrl", galravik + "style?mode=bright",
                    "galravikTransferDarkStyleUrl", galravik + "style?mode=dark", "galravikApiKey", "stand-in"));
        }
        return map("verbindungSections", sections,
                "abfahrt", from, "ankunft", to, "transfers", 0, "vias", List.of(),
                "duration", duration, "durationAccessibility", duration,
                "abfahrtTime", TIME.format(departure), "abfahrtDate", DATE.format(departure),
                "ankunftTime", TIME.format(arrival), "ankunftDate", DATE.format(arrival),
                "abfahrtGleis", String.valueOf(1 + index), "departureTrackLabel", "Pl.", "transportBezeichnung", transport,
                "belegungErste", "belegung_low", "belegungZweite", "belegung_high",
                "verbindungId", id, "zuschlagspflicht", false, "reconstructionContext", id,
                "ticketingInfo", map("isAvailable", true));
    }
}
