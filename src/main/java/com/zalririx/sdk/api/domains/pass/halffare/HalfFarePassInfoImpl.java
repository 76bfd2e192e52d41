/*
 * Gives HalfFarePassInfo a concrete class and a Gson adapter that maps it to a JSON object with
 * the keys type, classLevel and tariffId. read collects the three values into locals and hands
 * them to the HalfFarePassInfoImpl constructor, which passes them to HalfFarePassInfoBase. write
 * emits the same three keys in the same order. Nested adapters are fetched from the Gson on first
 * use and cached, and read and write share each cache.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class HalfFarePassInfoImpl extends HalfFarePassInfoBase {

    HalfFarePassInfoImpl(PassType type, ClassLevel classLevel,
                         String tariffId) {
        super(type, classLevel, tariffId);
    }

    /**
     * TypeAdapter for use with Gson
     */
    static final class HalfFarePassInfoTypeAdapter extends TypeAdapter<HalfFarePassInfo> {

        /**
         * Each cache starts null and is filled from gson the first time its type is read or
         * written. volatile makes a stored reference visible to other threads using the same
         * adapter.
         */
        private final Gson gson;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        private volatile TypeAdapter<String> stringAdapter;

        HalfFarePassInfoTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Read method (Gson specific)
         *
         * @param jsonReader - json reader
         */
        @Override
        public HalfFarePassInfo read(JsonReader jsonReader) throws IOException {
            // A JSON null yields null, and the token is consumed so the reader stays positioned
            // for the caller.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            PassType passType = null;
            ClassLevel classLevel = null;
            String tariffId = null;
            while (jsonReader.hasNext()) {
                String jsonName = jsonReader.nextName();
                // A null value leaves its local null, the same as an absent key. If a key repeats,
                // the later value overwrites the earlier one, so the last one wins.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "type":
                        // The cache is read into a local once so that the null check and the use
                        // see one reference, even if another thread stores in between.
                        TypeAdapter<PassType> passTypeTypeAdapter = this.passTypeAdapter;
                        if (passTypeTypeAdapter == null) {
                            this.passTypeAdapter = passTypeTypeAdapter = this.gson.getAdapter(PassType.class);
                        }
                        passType = passTypeTypeAdapter.read(jsonReader);
                        break;
                    case "classLevel":
                        TypeAdapter<ClassLevel> classLevelTypeAdapter = this.classLevelAdapter;
                        if (classLevelTypeAdapter == null) {
                            this.classLevelAdapter = classLevelTypeAdapter = this.gson.getAdapter(ClassLevel.class);
                        }
                        classLevel = classLevelTypeAdapter.read(jsonReader);
                        break;
                    case "tariffId":
                        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
                        if (stringTypeAdapter == null) {
                            this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
                        }
                        tariffId = stringTypeAdapter.read(jsonReader);
                        break;
                    // Keys other than the three are skipped together with their whole value,
                    // nested content included.
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // Absent or null keys reach the constructor as null and are passed on to
            // HalfFarePassInfoBase without any check here.
            return new HalfFarePassInfoImpl(passType, classLevel, tariffId);
        }

        /**
         * Write method (Gson specific)
         *
         * @param jsonWriter - json writer
         * @param object     - pass info to write
         */
        @Override
        public void write(JsonWriter jsonWriter, HalfFarePassInfo object) throws IOException {
            // A null object becomes a JSON null, the mirror of the null branch in read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // Each key is named before its value, even when the value is null. With a JsonWriter
            // whose serializeNulls is off, Gson drops such a name along with the null.
            jsonWriter.beginObject();
            jsonWriter.name("type");
            // Each field is guarded for null because write accepts any HalfFarePassInfo.
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<PassType> passTypeTypeAdapter = this.passTypeAdapter;
                if (passTypeTypeAdapter == null) {
                    this.passTypeAdapter = passTypeTypeAdapter = this.gson.getAdapter(PassType.class);
                }
                passTypeTypeAdapter.write(jsonWriter, object.type());
            }
            jsonWriter.name("classLevel");
            if (object.classLevel() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<ClassLevel> classLevelTypeAdapter = this.classLevelAdapter;
                if (classLevelTypeAdapter == null) {
                    this.classLevelAdapter = classLevelTypeAdapter = this.gson.getAdapter(ClassLevel.class);
                }
                classLevelTypeAdapter.write(jsonWriter, object.classLevel());
            }
            jsonWriter.name("tariffId");
            if (object.tariffId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
                if (stringTypeAdapter == null) {
                    this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
                }
                stringTypeAdapter.write(jsonWriter, object.tariffId());
            }
            jsonWriter.endObject();
        }

        /**
         * Returns a fixed label naming the handled type.
         */
        @Override
        public String toString() {
            return "TypeAdapter(" + "HalfFarePassInfo" + ")";
        }
    }
}
