/*
 * Parses HTTP dates such as "Sun, 06 Nov 1994 08:49:37 GMT" in English, building a new
 * SimpleDateFormat on each call; unparseable input throws ParseException.
 */
package servertime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpDateParser {

    public static Date parseHttpDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyy HH:mm:ss z", Locale.ENGLISH);
        return format.parse(date);
    }
}
