/*
 * Gson deserializer that reads an Audience from either a JSON array of strings or a single value,
 * turning the single value into a one-element list. Both cases end in the same Audience(list)
 * construction.
 */
package ch.sbb.spc

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import app.calsara.Audience

class ArrayStringDeserializer : JsonDeserializer<Audience> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Audience {
        val gson = Gson()
        // Array elements are parsed by a separate default Gson instance, not by the passed
        // context, so adapters registered on the caller's Gson do not apply to them.
        val stringList: MutableList<String> = if (json.isJsonArray) {
            gson.fromJson(json, StringListTypeToken().type)
        } else {
            // asString works only for a primitive; a JSON object or array here is not turned into
            // text.
            mutableListOf(json.asString)
        }
        return Audience(stringList)
    }

    internal class StringListTypeToken : TypeToken<List<String>>() {
        // This class is empty because it only exists to capture the generic type information.
    }
}
