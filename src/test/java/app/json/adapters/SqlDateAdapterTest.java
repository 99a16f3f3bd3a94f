/*
 * Checks that a Gson built with the SqlDateAdapter and SqlTimeAdapter factories round-trips
 * java.sql dates and times, returns null for a JSON null and throws JsonSyntaxException for text
 * it cannot parse.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.sql.Date;
import java.sql.Time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class SqlDateAdapterTest {
    /**
     * Only these two factories are added; every other type keeps Gson's default handling.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(SqlDateAdapter.FACTORY)
            .registerTypeAdapterFactory(SqlTimeAdapter.FACTORY)
            .create();

    @Test
    public void sqlDatesAndTimesRoundTripAndBadTextIsASyntaxError() {
        Date date = Date.valueOf("2024-03-05");
        assertEquals(date, gson.fromJson(gson.toJson(date), Date.class));
        Time time = Time.valueOf("13:45:10");
        // Times are compared through toString, so only the hours, minutes and seconds have to
        // survive the round trip.
        assertEquals(time.toString(), gson.fromJson(gson.toJson(time), Time.class).toString());
        assertNull(gson.fromJson("null", Date.class));
        assertThrows(JsonSyntaxException.class, () -> gson.fromJson("\"not a date\"", Date.class));
    }
}
