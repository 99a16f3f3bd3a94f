package app.converter;

import java.util.Date;

/**
 * Converts dates to and from the epoch-millisecond values stored in the collaboration database.
 */
public class DateConverter {

    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
