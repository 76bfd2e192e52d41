// Stand-in for the AT Internet analytics SDK's e-commerce events (com.atinternet:Tracker, not
// served): the events added here are collected until the Tracker dispatches them.
package com.atinternet.tracker.ecommerce

import com.atinternet.tracker.ecommerce.objectproperties.ECommerceCart
import com.atinternet.tracker.ecommerce.objectproperties.ECommerceProduct
import com.atinternet.tracker.ecommerce.objectproperties.ECommerceProps

class ECommerce {
    private val events = mutableListOf<Pair<String, () -> Map<String, Any?>>>()

    internal fun drain(): List<Pair<String, Map<String, Any?>>> =
        events.map { it.first to it.second() }.also { events.clear() }

    fun AddProducts() = Events("product.add") { AddProduct() }

    fun DisplayCarts() = Events("cart.display") { DisplayCart() }

    fun TransactionConfirmations() = Events("transaction.confirmation") { TransactionConfirmation() }

    inner class Events<T : Event>(private val name: String, private val create: () -> T) {
        fun add(): T = create().also { event -> events.add(name to event::props) }
    }

    abstract class Event {
        abstract fun props(): Map<String, Any?>
    }

    class AddProduct : Event() {
        private val cart = ECommerceCart()
        private val product = ECommerceProduct()
        fun Cart() = cart
        fun Product() = product
        override fun props() = cart.prefixed("cart") + product.prefixed("product")
    }

    class DisplayCart : Event() {
        private val cart = ECommerceCart()
        fun Cart() = cart
        override fun props() = cart.prefixed("cart")
    }

    class TransactionConfirmation : Event() {
        private val cart = ECommerceCart()
        private val products = mutableListOf<ECommerceProduct>()
        private val transaction = ECommerceProps()
        private val payment = ECommerceProps()
        fun Cart() = cart
        fun Products() = products
        fun Transaction() = transaction
        fun Payment() = payment
        override fun props() = cart.prefixed("cart") + transaction.prefixed("transaction") +
            payment.prefixed("payment") + products.flatMapIndexed { i, p -> p.prefixed("product$i").toList() }
    }
}
