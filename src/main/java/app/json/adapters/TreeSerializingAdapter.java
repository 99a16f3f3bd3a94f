/*
 * Bridges Gson's tree-based JsonSerializer and JsonDeserializer to a streaming TypeAdapter.
 * Reading parses one full JSON value into a tree and passes it to the deserializer; writing builds
 * a tree with the serializer and streams it out. When either half is null, its work goes to the
 * adapter Gson would pick after factory, looked up once and cached. Nested values inside custom
 * serializers go back through gson by way of the shared context.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * This type adapter handles {@link JsonSerializer} and/or {@link JsonDeserializer}.
 * Where one of them is missing, it delegates to the next adapter for the type.
 */
public final class TreeSerializingAdapter<T> extends TypeAdapter<T> {
    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    final Gson gson;
    private final TypeToken<T> typeToken;
    private final TypeAdapterFactory factory;
    private final TreeSerializingAdapter<T>.GsonContext context = new GsonContext();
    /**
     * This cached delegate stays null until the first read or write that needs it.
     */
    private TypeAdapter<T> delegate;

    public TreeSerializingAdapter(
            JsonSerializer<T> serializer,
            JsonDeserializer<T> deserializer,
            Gson gson,
            TypeToken<T> typeToken,
            TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    /**
     * getDelegateAdapter skips factory, so this adapter doesn't get itself back and recurse
     * without end.
     */
    private TypeAdapter<T> delegate() {
        // looked up lazily, skipping this adapter's factory
        TypeAdapter<T> d = delegate;
        if (d == null) {
            d = gson.getDelegateAdapter(factory, typeToken);
            delegate = d;
        }
        return d;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (deserializer == null) {
            return delegate().read(in);
        }
        // A JSON null is consumed and returned as null, so the deserializer never receives a
        // JsonNull.
        JsonElement value = Streams.parse(in);
        if (value.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            delegate().write(out, value);
            return;
        }
        // A null value is written as JSON null without reaching the serializer.
        if (value == null) {
            out.nullValue();
            return;
        }

        // The declared type from typeToken is passed, not the value's runtime class.
        JsonElement tree = serializer.serialize(
                value,
                typeToken.getType(),
                context);

        Streams.write(tree, out);
    }

    /**
     * Routes serializer and deserializer callbacks through gson, so nested objects use the full
     * adapter set, including this adapter again for nested values of the same type.
     */
    private final class GsonContext implements JsonSerializationContext, JsonDeserializationContext {
        @Override
        public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            return (R) gson.fromJson(json, typeOfT);
        }
    }
}
