/*
 * Builds Klarna payment data from a JSON object, keeping only keys starting with klarna,
 * flattening bracketed key names, and returning null when none match.
 */
package payment2

import org.json.JSONObject

/**
 * Populated using [fromJson]
 */
public data class KlarnaPaymentInfo(
    internal val data: Map<String, String>,
) {
    public companion object Factory {
        /**
         * Example: klarna[a].b becomes klarna_a_b.
         */
        private fun normalizeKey(s: String) = s.replace("].", "_").replace("[", "_")
        internal fun fromJson(jsonObject: JSONObject) = jsonObject.keys()
            .asSequence()
            .mapNotNull { if (it.startsWith("klarna")) it to jsonObject.optString(it) else null }
            .associate { normalizeKey(it.first) to it.second }
            .let(::KlarnaPaymentInfo)
            .takeUnless { it.data.isNullOrEmpty() }
    }
}
