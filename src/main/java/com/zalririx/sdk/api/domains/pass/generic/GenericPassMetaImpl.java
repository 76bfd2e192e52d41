/*
 * Turns GenericPassMeta values into JSON objects with the keys type, id, displayName,
 * hasFirstClass, hasSecondClass and hasValidTo, and builds them back from such objects.
 * GenericPassMetaImpl only passes its six arguments on to GenericPassMetaValue, and the nested
 * adapter does all the JSON work. On write the adapter emits the keys in a fixed order and hands
 * each non-null value to Gson's adapter for PassType, String or Boolean. On read it collects
 * whatever keys appear into locals and builds one GenericPassMetaImpl at the end. The three
 * delegate adapters come from the shared Gson instance the first time each is needed, and volatile
 * fields then keep them for later calls and other threads.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import java.io.IOException;

/**
 * Concrete immutable value for GenericPassMeta; construction and field rules live in
 * GenericPassMetaValue.
 */
final class GenericPassMetaImpl extends GenericPassMetaValue
{
  /**
   * The three flags come in as boxed Booleans, so each may be null by the time it reaches the
   * superclass.
   */
  GenericPassMetaImpl(
    final com.zalririx.sdk.api.domains.pass.PassType type,
    final String id,
    final String displayName,
    final Boolean hasFirstClass,
    final Boolean hasSecondClass,
    final Boolean hasValidTo
  )
  {
    super(type,id,displayName,hasFirstClass,hasSecondClass,hasValidTo);
  }
  /**
   * Gson adapter for GenericPassMeta; writes all six fields with explicit nulls and reads
   * leniently, skipping null values and unknown keys.
   */
  static final class GenericPassMetaAdapter
    extends com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.pass.generic.GenericPassMeta>
  {
    /**
     * The Gson instance this adapter belongs to; the shown code uses it only to look up the
     * delegate adapters for PassType, String and Boolean.
     */
    private final com.google.gson.Gson gson;
    /**
     * Stays null until the first PassType value is written or read, then holds gson's adapter so
     * later calls skip the lookup; because the field is volatile, other threads see the stored
     * adapter, and two threads racing on first use each look it up and the later store replaces
     * the earlier one.
     */
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter;
    private volatile com.google.gson.TypeAdapter<String> stringAdapter;
    /**
     * The three flag fields share one cached Boolean adapter, as the string fields share one
     * String adapter.
     */
    private volatile com.google.gson.TypeAdapter<Boolean> booleanAdapter;
    /**
     * Does no lookups here; write and read fetch the delegate adapters lazily.
     */
    GenericPassMetaAdapter(final com.google.gson.Gson gson)
    {
      this.gson=gson;
    }
    /**
     * Writes each name and then either nullValue or the delegate's output, in the order type, id,
     * displayName, hasFirstClass, hasSecondClass, hasValidTo. JsonWriter drops a name together
     * with its null when the writer's serializeNulls setting is off, so whether null keys appear
     * depends on the writer, not on this code.
     */
    @java.lang.Override() public void write(
      final com.google.gson.stream.JsonWriter jsonWriter, final GenericPassMeta model
    )
      throws IOException
    {
      // A null model becomes a bare JSON null rather than an empty object, and read turns that
      // back into null.
      if(model==null)
      {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      // The null test runs before the adapter lookup, so a null field never causes a delegate
      // adapter to be fetched.
      if(model.type()==null) jsonWriter.nullValue();
      else
      {
        // Reads the volatile field once into a local, so the null test and the write use the same
        // adapter even if another thread stores one in the meantime.
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter=this.typeAdapter;
        if(typeAdapter==null)
        {
          typeAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.pass.PassType.class);
          this.typeAdapter=typeAdapter;
        }
        typeAdapter.write(jsonWriter,model.type());
      }
      jsonWriter.name("id");
      if(model.id()==null) jsonWriter.nullValue();
      else
      {
        // id and displayName share this one String adapter, and whichever of them is written first
        // fills the cache for the other.
        com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
        if(stringAdapter==null)
        {
          stringAdapter=gson.getAdapter(String.class);
          this.stringAdapter=stringAdapter;
        }
        stringAdapter.write(jsonWriter,model.id());
      }
      jsonWriter.name("displayName");
      if(model.displayName()==null) jsonWriter.nullValue();
      else
      {
        com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
        if(stringAdapter==null)
        {
          stringAdapter=gson.getAdapter(String.class);
          this.stringAdapter=stringAdapter;
        }
        stringAdapter.write(jsonWriter,model.displayName());
      }
      jsonWriter.name("hasFirstClass");
      // The flags are boxed Booleans, so an absent flag stays null instead of becoming false, and
      // is written back as JSON null.
      if(model.hasFirstClass()==null) jsonWriter.nullValue();
      else
      {
        com.google.gson.TypeAdapter<Boolean> booleanAdapter=this.booleanAdapter;
        if(booleanAdapter==null)
        {
          booleanAdapter=gson.getAdapter(Boolean.class);
          this.booleanAdapter=booleanAdapter;
        }
        booleanAdapter.write(jsonWriter,model.hasFirstClass());
      }
      jsonWriter.name("hasSecondClass");
      if(model.hasSecondClass()==null) jsonWriter.nullValue();
      else
      {
        com.google.gson.TypeAdapter<Boolean> booleanAdapter=this.booleanAdapter;
        if(booleanAdapter==null)
        {
          booleanAdapter=gson.getAdapter(Boolean.class);
          this.booleanAdapter=booleanAdapter;
        }
        booleanAdapter.write(jsonWriter,model.hasSecondClass());
      }
      jsonWriter.name("hasValidTo");
      if(model.hasValidTo()==null) jsonWriter.nullValue();
      else
      {
        com.google.gson.TypeAdapter<Boolean> booleanAdapter=this.booleanAdapter;
        if(booleanAdapter==null)
        {
          booleanAdapter=gson.getAdapter(Boolean.class);
          this.booleanAdapter=booleanAdapter;
        }
        booleanAdapter.write(jsonWriter,model.hasValidTo());
      }
      jsonWriter.endObject();
    }
    /**
     * Accepts keys in any order, along with any extra keys; each recognised key assigns its local,
     * and a key that never appears leaves its local null. For example
     * {"hasValidTo":true,"x":[1,2],"id":"a","hasFirstClass":null} gives id "a" and hasValidTo
     * TRUE, with type, displayName, hasFirstClass and hasSecondClass null, because the array is
     * skipped and the null is consumed without an assignment.
     */
    @java.lang.Override() public com.zalririx.sdk.api.domains.pass.generic.GenericPassMeta read(
      final com.google.gson.stream.JsonReader jsonReader
    )
      throws IOException
    {
      // A top-level null must be consumed with nextNull before returning, so the reader moves past
      // that token.
      if(jsonReader.peek()==com.google.gson.stream.JsonToken.NULL)
      {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      com.zalririx.sdk.api.domains.pass.PassType type=null;
      String id=null;
      String displayName=null;
      Boolean hasFirstClass=null;
      Boolean hasSecondClass=null;
      Boolean hasValidTo=null;
      while(jsonReader.hasNext())
      {
        // The name is consumed first so that the following peek sees the member's value rather
        // than its key.
        final String _name=jsonReader.nextName();
        // Skipping a null here keeps the flag null; it is never turned into false.
        if(jsonReader.peek()==com.google.gson.stream.JsonToken.NULL)
        {
          jsonReader.nextNull();
          continue;
        }
        final String name=_name;
        switch(name)
        {
          case "type":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter=this.typeAdapter;
            if(typeAdapter==null)
            {
              typeAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.pass.PassType.class);
              this.typeAdapter=typeAdapter;
            }
            type=typeAdapter.read(jsonReader);
            // Every case consumes its value through the delegate, so continue can move straight to
            // the next member; only the default branch needs skipValue.
            continue;
          }
          case "id":
          {
            com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
            if(stringAdapter==null)
            {
              stringAdapter=gson.getAdapter(String.class);
              this.stringAdapter=stringAdapter;
            }
            id=stringAdapter.read(jsonReader);
            continue;
          }
          case "displayName":
          {
            com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
            if(stringAdapter==null)
            {
              stringAdapter=gson.getAdapter(String.class);
              this.stringAdapter=stringAdapter;
            }
            displayName=stringAdapter.read(jsonReader);
            continue;
          }
          case "hasFirstClass":
          {
            com.google.gson.TypeAdapter<Boolean> booleanAdapter=this.booleanAdapter;
            if(booleanAdapter==null)
            {
              booleanAdapter=gson.getAdapter(Boolean.class);
              this.booleanAdapter=booleanAdapter;
            }
            hasFirstClass=booleanAdapter.read(jsonReader);
            continue;
          }
          case "hasSecondClass":
          {
            com.google.gson.TypeAdapter<Boolean> booleanAdapter=this.booleanAdapter;
            if(booleanAdapter==null)
            {
              booleanAdapter=gson.getAdapter(Boolean.class);
              this.booleanAdapter=booleanAdapter;
            }
            hasSecondClass=booleanAdapter.read(jsonReader);
            continue;
          }
          case "hasValidTo":
          {
            com.google.gson.TypeAdapter<Boolean> booleanAdapter=this.booleanAdapter;
            if(booleanAdapter==null)
            {
              booleanAdapter=gson.getAdapter(Boolean.class);
              this.booleanAdapter=booleanAdapter;
            }
            hasValidTo=booleanAdapter.read(jsonReader);
            continue;
          }
          default:
            // Extra keys are ignored, so only the six known fields are read.
            jsonReader.skipValue();
        }
      }
      // endObject only succeeds once every member has been consumed, and the loop ensures that by
      // reading, nulling or skipping each value.
      jsonReader.endObject();
      // When a key repeats, the last occurrence wins.
      return new GenericPassMetaImpl(type,id,displayName,hasFirstClass,hasSecondClass,hasValidTo);
    }
    /**
     * Returns the fixed text TypeAdapter(GenericPassMeta) and uses no instance state.
     */
    @java.lang.Override() public String toString()
    {
      return new StringBuilder().append("TypeAdapter(").append("GenericPassMeta").append(")").toString();
    }
  }
}
