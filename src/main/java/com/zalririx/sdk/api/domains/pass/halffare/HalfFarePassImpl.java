/*
 * Concrete half-fare pass, plus the Gson adapter that writes it as a JSON object of seven named
 * fields and reads such an object back into a new instance. On first use the adapter looks up the
 * String, PassType, ClassLevel and Instant adapters from the Gson it was given. It caches each one
 * in a volatile field shared by write and read, so later calls skip the lookup. Reading collects
 * fields into locals in any order and hands them to the constructor at the end, where its null
 * checks apply.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class HalfFarePassImpl extends HalfFarePassValue
{
  HalfFarePassImpl(
    final String id, final String tariffId, final com.zalririx.sdk.api.domains.pass.PassType type,
    final com.zalririx.sdk.api.domains.user.ClassLevel classLevel, final Instant validFrom, final Instant validTo,
    final Instant createdAt
  )
  {
    // Passes every value straight through; all validation lives in HalfFarePassValue.
    super(id,tariffId,type,classLevel,validFrom,validTo,createdAt);
  }
  static final class HalfFarePassAdapter extends TypeAdapter<com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass>
  {
    /**
     * Source of the delegate adapters; each cached field below starts null and is filled when
     * first needed.
     */
    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter;
    private volatile TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter;
    private volatile TypeAdapter<Instant> instantAdapter;
    HalfFarePassAdapter(final Gson gson)
    {
      this.gson=gson;
    }
    /**
     * Writes all seven keys in a fixed order and emits JSON null for a missing value instead of
     * dropping the key, so a pass with no id or createdAt still yields "id":null and
     * "createdAt":null.
     */
    @Override() public void write(final JsonWriter jsonWriter, final HalfFarePass model) throws IOException
    {
      // A null pass becomes a bare JSON null rather than an empty object.
      if(model==null)
      {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      if(model.id()==null) jsonWriter.nullValue();
      else
      {
        // Reads the volatile field once into a local and, if it is still null, asks Gson and
        // stores the result; the same pattern repeats for every field below.
        TypeAdapter<String> stringAdapter=this.stringAdapter;
        if(stringAdapter==null)
        {
          stringAdapter=gson.getAdapter(String.class);
          this.stringAdapter=stringAdapter;
        }
        stringAdapter.write(jsonWriter,model.id());
      }
      jsonWriter.name("tariffId");
      if(model.tariffId()==null) jsonWriter.nullValue();
      else
      {
        // tariffId shares the String adapter cache with id, and id is written first, so its lookup
        // fills the cache unless id was null.
        TypeAdapter<String> stringAdapter=this.stringAdapter;
        if(stringAdapter==null)
        {
          stringAdapter=gson.getAdapter(String.class);
          this.stringAdapter=stringAdapter;
        }
        stringAdapter.write(jsonWriter,model.tariffId());
      }
      jsonWriter.name("type");
      if(model.type()==null) jsonWriter.nullValue();
      else
      {
        TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter=this.typeAdapter;
        if(typeAdapter==null)
        {
          typeAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.pass.PassType.class);
          this.typeAdapter=typeAdapter;
        }
        typeAdapter.write(jsonWriter,model.type());
      }
      jsonWriter.name("classLevel");
      if(model.classLevel()==null) jsonWriter.nullValue();
      else
      {
        TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter=this.classLevelAdapter;
        if(classLevelAdapter==null)
        {
          classLevelAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
          this.classLevelAdapter=classLevelAdapter;
        }
        classLevelAdapter.write(jsonWriter,model.classLevel());
      }
      jsonWriter.name("validFrom");
      if(model.validFrom()==null) jsonWriter.nullValue();
      else
      {
        // validFrom, validTo and createdAt all share the single Instant adapter cache.
        TypeAdapter<Instant> instantAdapter=this.instantAdapter;
        if(instantAdapter==null)
        {
          instantAdapter=gson.getAdapter(Instant.class);
          this.instantAdapter=instantAdapter;
        }
        instantAdapter.write(jsonWriter,model.validFrom());
      }
      jsonWriter.name("validTo");
      if(model.validTo()==null) jsonWriter.nullValue();
      else
      {
        TypeAdapter<Instant> instantAdapter=this.instantAdapter;
        if(instantAdapter==null)
        {
          instantAdapter=gson.getAdapter(Instant.class);
          this.instantAdapter=instantAdapter;
        }
        instantAdapter.write(jsonWriter,model.validTo());
      }
      jsonWriter.name("createdAt");
      if(model.createdAt()==null) jsonWriter.nullValue();
      else
      {
        TypeAdapter<Instant> instantAdapter=this.instantAdapter;
        if(instantAdapter==null)
        {
          instantAdapter=gson.getAdapter(Instant.class);
          this.instantAdapter=instantAdapter;
        }
        instantAdapter.write(jsonWriter,model.createdAt());
      }
      jsonWriter.endObject();
    }
    /**
     * Reads a JSON object in any key order; a missing key, or a key whose value is JSON null,
     * leaves that local at null.
     */
    @Override() public HalfFarePass read(final JsonReader jsonReader) throws IOException
    {
      // A top-level JSON null yields a null pass, mirroring write.
      if(jsonReader.peek()==JsonToken.NULL)
      {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id=null;
      String tariffId=null;
      com.zalririx.sdk.api.domains.pass.PassType type=null;
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel=null;
      Instant validFrom=null;
      Instant validTo=null;
      Instant createdAt=null;
      // hasNext turns false at the closing brace, which endObject then consumes.
      while(jsonReader.hasNext())
      {
        final String _name=jsonReader.nextName();
        // Null values are consumed and skipped before the switch, so no delegate adapter ever sees
        // a null token.
        if(jsonReader.peek()==JsonToken.NULL)
        {
          jsonReader.nextNull();
          continue;
        }
        final String name=_name;
        // If a key appears twice, the later value overwrites the earlier one; each case ends with
        // continue, so control never falls into default.
        switch(name)
        {
          case "id":
          {
            TypeAdapter<String> stringAdapter=this.stringAdapter;
            if(stringAdapter==null)
            {
              stringAdapter=gson.getAdapter(String.class);
              this.stringAdapter=stringAdapter;
            }
            id=stringAdapter.read(jsonReader);
            continue;
          }
          case "tariffId":
          {
            TypeAdapter<String> stringAdapter=this.stringAdapter;
            if(stringAdapter==null)
            {
              stringAdapter=gson.getAdapter(String.class);
              this.stringAdapter=stringAdapter;
            }
            tariffId=stringAdapter.read(jsonReader);
            continue;
          }
          case "type":
          {
            TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter=this.typeAdapter;
            if(typeAdapter==null)
            {
              typeAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.pass.PassType.class);
              this.typeAdapter=typeAdapter;
            }
            type=typeAdapter.read(jsonReader);
            continue;
          }
          case "classLevel":
          {
            TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter=this.classLevelAdapter;
            if(classLevelAdapter==null)
            {
              classLevelAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
              this.classLevelAdapter=classLevelAdapter;
            }
            classLevel=classLevelAdapter.read(jsonReader);
            continue;
          }
          case "validFrom":
          {
            TypeAdapter<Instant> instantAdapter=this.instantAdapter;
            if(instantAdapter==null)
            {
              instantAdapter=gson.getAdapter(Instant.class);
              this.instantAdapter=instantAdapter;
            }
            validFrom=instantAdapter.read(jsonReader);
            continue;
          }
          case "validTo":
          {
            TypeAdapter<Instant> instantAdapter=this.instantAdapter;
            if(instantAdapter==null)
            {
              instantAdapter=gson.getAdapter(Instant.class);
              this.instantAdapter=instantAdapter;
            }
            validTo=instantAdapter.read(jsonReader);
            continue;
          }
          case "createdAt":
          {
            TypeAdapter<Instant> instantAdapter=this.instantAdapter;
            if(instantAdapter==null)
            {
              instantAdapter=gson.getAdapter(Instant.class);
              this.instantAdapter=instantAdapter;
            }
            createdAt=instantAdapter.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped whole, nested objects included, so extra fields do not break
          // parsing.
          default:
            jsonReader.skipValue();
        }
      }
      jsonReader.endObject();
      // The type is taken from JSON as given, not forced to HALF_FARE. A missing or null type or
      // classLevel makes the constructor throw NullPointerException; for example, {"id":"a"} fails
      // with "Null type".
      return new com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassImpl(id,tariffId,type,classLevel,validFrom,validTo,createdAt);
    }
    @Override() public String toString()
    {
      // Gives a fixed label, TypeAdapter(HalfFarePass), naming the handled type.
      return new StringBuilder().append("TypeAdapter(").append("HalfFarePass").append(")").toString();
    }
  }
}
