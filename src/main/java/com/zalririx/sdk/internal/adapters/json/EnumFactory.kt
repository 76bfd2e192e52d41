/*
 * Builds Gson TypeAdapterFactory objects that read three domain types from JSON strings through
 * plain parser functions. Each factory pairs one class with a GenericAdapter wrapping a parser,
 * and it answers only when Gson asks for exactly that class. The adapter turns a null or string
 * token into a nullable String and lets the parser decide the value, so unknown strings fall back
 * or fail depending on that parser.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckoutReason
import com.zalririx.sdk.api.domains.journey.v3.NonPTTransportType
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

import java.io.IOException

internal object EnumFactory {
    /**
     * The block gets null for a JSON null and the raw text for a string, and its result is
     * returned unchanged.
     */
    private fun <T> createAdapter(block: (String?) -> T): TypeAdapter<T> = GenericAdapter(block)

    // Factory that handles only clazz, parsing its JSON string (or null) with block
    private fun <T> createFactory(
        clazz: Class<in T>,
        block: (String?) -> T
    ): TypeAdapterFactory = GenericFactory(clazz, createAdapter(block))

    @JvmStatic
    fun createJourneyCheckoutReasonFactory(): TypeAdapterFactory =
        createFactory(JourneyCheckoutReason::class.java, JourneyCheckoutReasonParser)

    @JvmStatic
    fun createNonPTTransportTypeFactory(): TypeAdapterFactory =
        createFactory(NonPTTransportType::class.java, NonPTTransportTypeParser)

    @JvmStatic
    fun createTransactionStatusFactory(): TypeAdapterFactory =
        createFactory(Transaction.Status::class.java, TransactionStatusParser)

    /**
     * Reads one token: null or string goes to block, and any other token, such as a number,
     * boolean, object or array, throws JsonParseException.
     */
    class GenericAdapter<T>(
        val block: (String?) -> T
    ) : TypeAdapter<T>(){
        @Throws(IOException::class)
        override fun read(reader: JsonReader?): T {
            val str = when (reader?.peek()) {
                JsonToken.NULL -> {
                    // The null token must be consumed so that the reader moves past it before the
                    // next value is read.
                    reader?.nextNull()
                    null
                }
                JsonToken.STRING -> reader?.nextString()

                else -> throw JsonParseException("expected null or string")
            }
            return block(str)
        }

        override fun write(out: JsonWriter?, value: T) {
            throw UnsupportedOperationException("Not yet implemented")
        }

    }

    class GenericFactory<T>(
        val clazz: Class<in T>,
        val typeAdapter: TypeAdapter<T>
    ) : TypeAdapterFactory {
        /**
         * The match is by exact raw class, so a subclass of clazz is not handled; returning null
         * lets Gson try its other factories.
         */
        override fun <R : Any?> create(gson: Gson?, type: TypeToken<R>?): TypeAdapter<R>? {
            if (type?.rawType == clazz) {
                return typeAdapter as TypeAdapter<R>
            }
            return null
        }

    }
}
