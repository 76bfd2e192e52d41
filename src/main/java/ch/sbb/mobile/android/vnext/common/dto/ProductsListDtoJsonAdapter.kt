/*
 * Converts ProductsListDto to and from a JSON object with one "products" key, passing the list
 * itself to a List<ProductDto> adapter obtained from Moshi. fromJson records in a bit mask whether
 * the key was seen. When it was, the plain constructor is called. Otherwise a synthetic
 * constructor that takes the mask is looked up once by reflection and cached in constructorRef.
 * toJson always writes the single key.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductsListDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductsListDto>() {

    /**
     * Index 0 from selectName means "products"; any other name yields -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("products")

    private val productsAdapter: JsonAdapter<List<ProductDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductDto::class.java), emptySet(), "products")

    /**
     * Cache for the reflective constructor, filled on the first object that lacks "products";
     * volatile so other threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<ProductsListDto>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProductsListDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductsListDto {
        var products: List<ProductDto>? = null
        // Bit 0 is cleared once "products" has been read
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here rather than leaving products null.
                    products = productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "products", "products", reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Starting from -1, clearing bit 0 gives -1 and 1.inv() = -2, so -2 means exactly that
        // "products" was read.
        if (mask0 == -2) {
            return ProductsListDto(
                products = products as List<ProductDto>
            )
        }
        // Missing values fall back to the defaults of the synthetic constructor
        val localConstructor: Constructor<ProductsListDto> = this.constructorRef
            ?: ProductsListDto::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask still equals -1 here, which tells the constructor that argument 0 was absent;
        // the null product list passed for it is not used as the value.
        return localConstructor.newInstance(products, mask0, null)
    }

    override fun toJson(writer: JsonWriter, dto: ProductsListDto?): Unit = writer.run {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("products")
        productsAdapter.toJson(writer, dto.products)
        endObject()
    }
}
