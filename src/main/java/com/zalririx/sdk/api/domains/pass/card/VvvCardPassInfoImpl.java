/*
 * Converts VvvCardPassInfo values to and from JSON through Gson's streaming API, producing
 * VvvCardPassInfoImpl instances on read. The nested adapter caches one sub-adapter per field type
 * in volatile fields, fetching each from its Gson on first use by either write or read. write
 * emits type, classLevel, tariffId, isMaximo, zones and userImageId in that fixed order. read
 * takes them in any order, keeps null or missing ones as null and skips unknown keys.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.zone.Zone;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class VvvCardPassInfoImpl extends VvvCardPassInfoBase {
    /**
     * Writes any VvvCardPassInfo through its accessors, but read always builds a
     * VvvCardPassInfoImpl.
     */
    static final class VvvCardPassInfoTypeAdapter extends TypeAdapter<VvvCardPassInfo> {
        private final Gson gson;
        private volatile TypeAdapter<PassType> passType_adapter;
        private volatile TypeAdapter<ClassLevel> classLevel_adapter;
        private volatile TypeAdapter<String> string_adapter;
        /**
         * Adapter for the boxed Boolean, so isMaximo can be true, false or absent; a missing or
         * null isMaximo stays null rather than turning into false.
         */
        private volatile TypeAdapter<Boolean> boolean__adapter;
        /**
         * Adapter for a JSON array whose elements each go through the adapter Gson has for Zone.
         */
        private volatile TypeAdapter<List<Zone>> list_Zone_adapter;
        private volatile TypeAdapter<ImageId> imageId_adapter;

        VvvCardPassInfoTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * A null info becomes a JSON null; otherwise all six keys are named in order, each
         * followed by its value or an explicit null.
         */
        @Override public final void write(JsonWriter jsonWriter, VvvCardPassInfo object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("type");
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<PassType> passType_adapter = this.passType_adapter;
                if (passType_adapter == null) {
                    passType_adapter = gson.getAdapter(PassType.class);
                    this.passType_adapter = passType_adapter;
                }
                passType_adapter.write(jsonWriter, object.type());
            }
            jsonWriter.name("classLevel");
            if (object.classLevel() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<ClassLevel> classLevel_adapter = this.classLevel_adapter;
                if (classLevel_adapter == null) {
                    classLevel_adapter = gson.getAdapter(ClassLevel.class);
                    this.classLevel_adapter = classLevel_adapter;
                }
                classLevel_adapter.write(jsonWriter, object.classLevel());
            }
            jsonWriter.name("tariffId");
            if (object.tariffId() == null) {
                jsonWriter.nullValue();
            } else {
                // In this type, only tariffId uses the String adapter, so this branch is the only
                // place a write fills that cache.
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.tariffId());
            }
            jsonWriter.name("isMaximo");
            if (object.isMaximo() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
                if (boolean__adapter == null) {
                    boolean__adapter = gson.getAdapter(Boolean.class);
                    this.boolean__adapter = boolean__adapter;
                }
                // Writes a JSON true or false literal; the null check above keeps a missing flag
                // from ever being written as false.
                boolean__adapter.write(jsonWriter, object.isMaximo());
            }
            jsonWriter.name("zones");
            if (object.zones() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<Zone>> list_Zone_adapter = this.list_Zone_adapter;
                if (list_Zone_adapter == null) {
                    // The unchecked cast is needed because getParameterized yields a wildcard
                    // TypeToken; the adapter Gson builds is for a List of Zone, which matches the
                    // cast.
                    list_Zone_adapter = (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
                    this.list_Zone_adapter = list_Zone_adapter;
                }
                // How each Zone appears inside the array is decided by whatever adapter Gson has
                // for Zone, not by this class.
                list_Zone_adapter.write(jsonWriter, object.zones());
            }
            jsonWriter.name("userImageId");
            if (object.userImageId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<ImageId> imageId_adapter = this.imageId_adapter;
                if (imageId_adapter == null) {
                    imageId_adapter = gson.getAdapter(ImageId.class);
                    this.imageId_adapter = imageId_adapter;
                }
                imageId_adapter.write(jsonWriter, object.userImageId());
            }
            jsonWriter.endObject();
        }

        /**
         * Returns null for a JSON null; any other token must open an object, which beginObject
         * enforces by throwing.
         */
        @Override public final VvvCardPassInfo read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            PassType type = null;
            ClassLevel classLevel = null;
            String tariffId = null;
            Boolean isMaximo = null;
            List<Zone> zones = null;
            ImageId userImageId = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null member is consumed and skipped, so its local stays null;
                // {"isMaximo":null} reads the same as leaving the key out.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys match exactly and case-sensitively, and a repeated key overwrites the
                // earlier value.
                switch (_name) {
                    case "type": {
                        TypeAdapter<PassType> passType_adapter = this.passType_adapter;
                        if (passType_adapter == null) {
                            passType_adapter = gson.getAdapter(PassType.class);
                            this.passType_adapter = passType_adapter;
                        }
                        type = passType_adapter.read(jsonReader);
                        break;
                    }
                    case "classLevel": {
                        TypeAdapter<ClassLevel> classLevel_adapter = this.classLevel_adapter;
                        if (classLevel_adapter == null) {
                            classLevel_adapter = gson.getAdapter(ClassLevel.class);
                            this.classLevel_adapter = classLevel_adapter;
                        }
                        classLevel = classLevel_adapter.read(jsonReader);
                        break;
                    }
                    case "tariffId": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        tariffId = string_adapter.read(jsonReader);
                        break;
                    }
                    case "isMaximo": {
                        TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
                        if (boolean__adapter == null) {
                            boolean__adapter = gson.getAdapter(Boolean.class);
                            this.boolean__adapter = boolean__adapter;
                        }
                        // Gson's Boolean adapter also accepts a string, so "true" reads as true
                        // and any other string, such as "yes", reads as false.
                        isMaximo = boolean__adapter.read(jsonReader);
                        break;
                    }
                    case "zones": {
                        TypeAdapter<List<Zone>> list_Zone_adapter = this.list_Zone_adapter;
                        if (list_Zone_adapter == null) {
                            list_Zone_adapter = (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
                            this.list_Zone_adapter = list_Zone_adapter;
                        }
                        zones = list_Zone_adapter.read(jsonReader);
                        break;
                    }
                    case "userImageId": {
                        TypeAdapter<ImageId> imageId_adapter = this.imageId_adapter;
                        if (imageId_adapter == null) {
                            imageId_adapter = gson.getAdapter(ImageId.class);
                            this.imageId_adapter = imageId_adapter;
                        }
                        userImageId = imageId_adapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // An unknown key is skipped together with its whole value, so parsing
                        // continues at the next member.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Each argument here has a distinct type, so putting them in the wrong order against
            // the constructor fails to compile.
            return new VvvCardPassInfoImpl(type, classLevel, tariffId, isMaximo, zones, userImageId);
        }

        @Override public String toString() {
            return "TypeAdapter(" + "VvvCardPassInfo" + ")";
        }
    }

    /**
     * Hands the six values to VvvCardPassInfoBase in the order that read supplies them.
     */
    VvvCardPassInfoImpl(
            PassType type,
            ClassLevel classLevel,
            String tariffId,
            Boolean isMaximo,
            List<Zone> zones,
            ImageId userImageId) {
        super(type, classLevel, tariffId, isMaximo, zones, userImageId);
    }
}
