package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateFormatter {

    /**
     * Rewrites dateText from the fromPattern into the toPattern; text that does not parse is
     * returned as it is.
     */
    public static String formatDate(String fromPattern, String toPattern, String dateText) {
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(dateText));
        } catch (ParseException | IllegalArgumentException e) {
            return dateText;
        }
    }
}
