/*
 * Holds a tariff as an id and a display name, and supplies a hand-written Gson adapter that maps
 * it to an object with the keys id and name. The adapter hands the id to whatever adapter gson has
 * for TariffId and handles the name itself as a JSON string. On read, a missing or null member
 * leaves that part null.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A tariff the server offers (what a tariff pass names by its id).
 */
public final class Tariff {
    @SerializedName("id")
    private final TariffId id;

    @SerializedName("name")
    private final String name;

    /**
     * Neither argument is checked, so either may be null.
     */
    public Tariff(final TariffId id, final String name) {
        this.id = id;
        this.name = name;
    }

    public TariffId id() {
        return id;
    }

    public String name() {
        return name;
    }

    /**
     * Fetches the TariffId adapter once, when this adapter is built, and the anonymous class
     * captures it instead of looking it up on each call.
     */
    public static TypeAdapter<Tariff> typeAdapter(final Gson gson) {
        final TypeAdapter<TariffId> idAdapter = gson.getAdapter(TariffId.class);
        return new TypeAdapter<Tariff>() {
            @Override
            public void write(final JsonWriter out, final Tariff tariff) throws IOException {
                if (tariff == null) {
                    out.nullValue();
                    return;
                }
                out.beginObject();
                out.name("id");
                idAdapter.write(out, tariff.id);
                // JsonWriter.value writes a null for a null string, so a null name needs no
                // separate check here.
                out.name("name").value(tariff.name);
                out.endObject();
            }

            @Override
            public Tariff read(final JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                TariffId id = null;
                String name = null;
                in.beginObject();
                while (in.hasNext()) {
                    final String field = in.nextName();
                    // A null member is consumed and dropped before its key is checked, so neither
                    // the id adapter nor nextString ever sees a null token.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                    } else if ("id".equals(field)) {
                        id = idAdapter.read(in);
                    } else if ("name".equals(field)) {
                        name = in.nextString();
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
                return new Tariff(id, name);
            }
        };
    }
}
