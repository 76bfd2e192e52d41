/*
 * Turns GenericPassInfo values into JSON objects and back using five members: type, classLevel,
 * tariffId, metaId and displayName. GenericPassInfoImpl is the instance read returns, and its
 * constructor hands the five values to GenericPassInfoValue unchanged. The nested adapter fetches
 * delegates lazily from the Gson it was built with: one for PassType, one for ClassLevel, and one
 * String adapter shared by the three string members. read gathers values into locals and
 * constructs the object only after the closing brace, so input member order does not affect the
 * result.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import java.io.IOException;

/**
 * Concrete immutable value for GenericPassInfo; construction and field rules live in
 * GenericPassInfoValue.
 */
final class GenericPassInfoImpl extends GenericPassInfoValue
{
  /**
   * Argument order must match read's call (type, classLevel, tariffId, metaId, displayName); the
   * three Strings could be swapped silently if either side were reordered.
   */
  GenericPassInfoImpl(
    final com.zalririx.sdk.api.domains.pass.PassType type,
    final com.zalririx.sdk.api.domains.user.ClassLevel classLevel,
    final String tariffId,
    final String metaId,
    final String displayName
  )
  {
    super(type,classLevel,tariffId,metaId,displayName);
  }
  /**
   * Gson adapter that writes every field name on output, explicit nulls included, and on input
   * tolerates missing, null and unknown fields.
   */
  static final class GenericPassInfoAdapter
    extends com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.pass.generic.GenericPassInfo>
  {
    /**
     * Supplies the delegate adapters; set once in the constructor.
     */
    private final com.google.gson.Gson gson;
    /**
     * Delegate adapters are looked up lazily on first use and cached; volatile lets a lookup made
     * on one thread be seen by others, and a race only repeats an idempotent getAdapter call.
     */
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter;
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter;
    /**
     * One String delegate serves tariffId, metaId and displayName, so whichever of them is handled
     * first fills the cache for all three.
     */
    private volatile com.google.gson.TypeAdapter<String> stringAdapter;
    GenericPassInfoAdapter(final com.google.gson.Gson gson)
    {
      this.gson=gson;
    }
    /**
     * Field order on output is fixed: type, classLevel, tariffId, metaId, displayName.
     */
    @java.lang.Override() public void write(
      final com.google.gson.stream.JsonWriter jsonWriter, final GenericPassInfo model
    )
      throws IOException
    {
      if(model==null)
      {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      // A null field is written as an explicit JSON null rather than omitted, so the key is always
      // present.
      if(model.type()==null) jsonWriter.nullValue();
      else
      {
        // The volatile field is read once into a local, so the check and the use see the same
        // instance even if another thread stores concurrently.
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.pass.PassType> typeAdapter=this.typeAdapter;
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
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter=
          this.classLevelAdapter;
        if(classLevelAdapter==null)
        {
          classLevelAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
          this.classLevelAdapter=classLevelAdapter;
        }
        classLevelAdapter.write(jsonWriter,model.classLevel());
      }
      jsonWriter.name("tariffId");
      if(model.tariffId()==null) jsonWriter.nullValue();
      else
      {
        com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
        if(stringAdapter==null)
        {
          stringAdapter=gson.getAdapter(String.class);
          this.stringAdapter=stringAdapter;
        }
        stringAdapter.write(jsonWriter,model.tariffId());
      }
      jsonWriter.name("metaId");
      if(model.metaId()==null) jsonWriter.nullValue();
      else
      {
        // This branch finds the adapter already cached when tariffId was non-null or an earlier
        // call filled it.
        com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
        if(stringAdapter==null)
        {
          stringAdapter=gson.getAdapter(String.class);
          this.stringAdapter=stringAdapter;
        }
        stringAdapter.write(jsonWriter,model.metaId());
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
      // Example: a model with only type set still writes all five names, giving
      // {"type":...,"classLevel":null,"tariffId":null,"metaId":null,"displayName":null}.
      jsonWriter.endObject();
    }
    /**
     * Returns null for a JSON null, otherwise an object whose absent or null fields stay null.
     */
    @java.lang.Override() public com.zalririx.sdk.api.domains.pass.generic.GenericPassInfo read(
      final com.google.gson.stream.JsonReader jsonReader
    )
      throws IOException
    {
      if(jsonReader.peek()==com.google.gson.stream.JsonToken.NULL)
      {
        jsonReader.nextNull();
        return null;
      }
      // Throws if the next token is not an object start, so an array or bare string here fails
      // rather than returning null.
      jsonReader.beginObject();
      com.zalririx.sdk.api.domains.pass.PassType type=null;
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel=null;
      String tariffId=null;
      String metaId=null;
      String displayName=null;
      // Members are handled as they arrive; {"displayName":"A","type":...} sets displayName before
      // type and gives the same result as the reverse order.
      while(jsonReader.hasNext())
      {
        final String _name=jsonReader.nextName();
        // A null value is consumed and skipped, leaving the field at its null default; the
        // delegate adapter never sees a null token.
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
            // continue jumps to the next member; nothing follows the switch inside the loop, so it
            // behaves like break.
            continue;
          }
          case "classLevel":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter=
              this.classLevelAdapter;
            if(classLevelAdapter==null)
            {
              classLevelAdapter=gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
              this.classLevelAdapter=classLevelAdapter;
            }
            classLevel=classLevelAdapter.read(jsonReader);
            continue;
          }
          case "tariffId":
          {
            com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
            if(stringAdapter==null)
            {
              stringAdapter=gson.getAdapter(String.class);
              this.stringAdapter=stringAdapter;
            }
            tariffId=stringAdapter.read(jsonReader);
            continue;
          }
          case "metaId":
          {
            com.google.gson.TypeAdapter<String> stringAdapter=this.stringAdapter;
            if(stringAdapter==null)
            {
              stringAdapter=gson.getAdapter(String.class);
              this.stringAdapter=stringAdapter;
            }
            metaId=stringAdapter.read(jsonReader);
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
          // Unknown keys are skipped so extra fields sent by a newer producer do not fail parsing.
          default:
            jsonReader.skipValue();
        }
      }
      // This must run before returning, or the caller's reader would still be inside this object.
      jsonReader.endObject();
      // Duplicate keys are not rejected; the last value read for a name wins.
      return new GenericPassInfoImpl(type,classLevel,tariffId,metaId,displayName);
    }
    /**
     * Labels the adapter as TypeAdapter(GenericPassInfo) in logs and debug output.
     */
    @java.lang.Override() public String toString()
    {
      return new StringBuilder().append("TypeAdapter(").append("GenericPassInfo").append(")").toString();
    }
  }
}
