package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * A TypeAdapter that writes a value with the adapter for its runtime type.
 */
final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    /**
     * Finds a compatible runtime type if it is more specific
     */
    private Type runtimeType(Type type, Object value) {
        // A declared Object with a String value gives String.class. A null value keeps the
        // declared type. Object.class is itself a Class, so the first test is covered by the
        // third.
        return (value != null && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>))
                ? value.getClass() : type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // The JSON carries no runtime type, so reading always uses the declared delegate.
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> chosen = delegate;
        Type runtimeType = runtimeType(declaredType, value);
        // Identity comparison. When the runtime class is the declared class, no extra lookup is
        // made.
        if (runtimeType != declaredType) {
            TypeAdapter<T> runtimeTypeAdapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(runtimeType));
            // a reflective adapter for the runtime type gives way to a non-reflective declared one
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter
                    && !(chosen instanceof ReflectiveTypeAdapterFactory.Adapter))) {
                // In every other case the runtime adapter wins, including when both are
                // reflective.
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

}
