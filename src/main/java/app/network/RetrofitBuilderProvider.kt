/*
 * Creates a Retrofit builder for a base URL. Retrofit tries converters in order, so the scalars
 * converter handles strings and primitives before Moshi handles everything else.
 */
package app.network

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitBuilderProvider {
    fun createBuilder(baseUrl: String): Retrofit.Builder =
        Retrofit
            .Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(
                MoshiConverterFactory.create(MoshiProvider.createMoshi())
            )
}
