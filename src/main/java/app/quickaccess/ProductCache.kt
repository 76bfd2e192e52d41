/*
 * Keeps a product list as Moshi JSON in private SharedPreferences, together with the time it was
 * saved. When nothing usable is stored, it returns six built-in products instead. Instances come
 * from the companion, which hands the private constructor to ArgLazy with a Context.
 */
package app.quickaccess

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.content.edit
import app.network.MoshiProvider
import app.state.ArgLazy
import app.ui.helpers.isNotNullOrEmpty
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.quickaccess.model.ProductModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlin.time.Duration.Companion.hours

/**
 * Disk storage for the last stored products.
 */
class ProductCache private constructor(context: Context) {
    private val resources: Resources = context.resources
    private val prefs: SharedPreferences =
        context.getSharedPreferences("ch.sbb.mobile.android.repository.quickaccess", Context.MODE_PRIVATE)
    /**
     * Adapter for a List<ProductModel>, used both to write and to read the stored string.
     */
    private val productsAdapter: JsonAdapter<List<ProductModel>> = MoshiProvider.instance.createMoshi()
        .adapter(Types.newParameterizedType(List::class.java, ProductModel::class.java))

    /**
     * Delete all cache contents.
     */
    fun clearCache() {
        // Both keys are removed in one edit, so getCacheTime returns 0 afterwards.
        prefs.edit {
            remove("products_cache")
            remove("products_cache_time")
        }
    }

    /**
     * Read the current cache contents, or return defaults if missing/corrupted.
     */
    fun loadProducts(): List<ProductModel> {
        try {
            // A missing key yields the empty default and is skipped here. A stored JSON null
            // parses to null, which requireNotNull turns into an exception.
            prefs.getString("products_cache", "")?.takeIf { it.isNotNullOrEmpty() }
                ?.let { return requireNotNull(productsAdapter.fromJson(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when the key is absent or empty, or when parsing threw.
        return defaultProducts()
    }

    /**
     * Store a new list of products, and update the cache timestamp.
     */
    fun saveProducts(products: List<ProductModel>) {
        // The list and its timestamp are written in the same edit, so they stay paired.
        prefs.edit {
            putString("products_cache", productsAdapter.toJson(products))
            // Wall-clock epoch milliseconds, comparable against CACHE_DURATION.
            putLong("products_cache_time", System.currentTimeMillis())
        }
    }

    /**
     * Check the timestamp of the current cache contents.
     */
    fun getCacheTime(): Long =
        prefs.getLong("products_cache_time", 0L)

    /**
     * Every default has id -1 and takes its title from string resources.
     */
    private fun defaultProducts() = listOf(
        ProductModel(
            id = -1,
            title = resources.getString(R.string.shop_national_ticket_saver_ticket_title),
            iconIdentifier = "TICKET_PERCENT"
        ),

        ProductModel(
            id = -1,
            title = resources.getString(R.string.shop_national_ticket_halftax_title),
            iconIdentifier = "TICKET_DAY"
        ),

        ProductModel(
            id = -1,
            title = resources.getString(R.string.shop_national_ticket_bicycle_title),
            iconIdentifier = "BICYCLE"
        ),

        ProductModel(
            id = -1,
            title = resources.getString(R.string.shop_national_ticket_class_switch_title),
            iconIdentifier = "TICKETS_CLASS"
        ),

        ProductModel(
            id = -1,
            title = resources.getString(R.string.shop_national_ticket_child_title),
            iconIdentifier = "CHILD_ADULT"
        ),

        ProductModel(
            id = -1,
            title = resources.getString(R.string.shop_national_ticket_dog_title),
            iconIdentifier = "DOG"
        )
    )

    companion object ProductCacheFactory : ArgLazy<ProductCache, Context>(::ProductCache) {
        // Six hours in milliseconds: 6 × 3,600,000 = 21,600,000.
        val CACHE_DURATION = 6.hours.inWholeMilliseconds
    }
}
