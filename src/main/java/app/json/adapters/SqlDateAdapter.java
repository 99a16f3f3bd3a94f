/*
 * Converts java.sql.Date values to and from JSON strings in the "MMM d, yyyy" pattern and is
 * registered with Gson through FACTORY. JSON null maps to a null date and back.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapt a {@link java.sql.Date}.
 */
public final class SqlDateAdapter extends TypeAdapter<Date> {
    /**
     * Only the exact raw type java.sql.Date gets this adapter; for any other type it returns null,
     * so Gson moves on to its next factory.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.getRawType() == Date.class
                    ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    /**
     * SimpleDateFormat is not thread-safe, which is why read and write are synchronized on the
     * adapter. The pattern keeps only month, day and year, so any time of day is lost on a round
     * trip.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public synchronized Date read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            // Text that doesn't match the pattern raises ParseException, which is rethrown as
            // JsonSyntaxException.
            java.util.Date date = format.parse(reader.nextString());
            return new Date(date.getTime());
        } catch (ParseException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public synchronized void write(JsonWriter writer, Date date) throws IOException {
        writer.value(date == null ? null : format.format(date));
    }
}
