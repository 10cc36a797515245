package co.brimevio.plus.analytics.event

/** A purchase: the product's name and price, and optionally its category and the quantity bought. */
class Ecommerce private constructor(val name: String, val price: Double, val category: String?, val quantity: Long?) {

    /**
     * Name and price are required. Category and quantity stay null unless set.
     */
    class Builder(private val name: String, private val price: Double) {
        private var category: String? = null
        private var quantity: Long? = null

        fun setCategory(category: String?) = apply { this.category = category }

        /**
         * Unlike category, the quantity cannot be set back to null once set.
         */
        fun setQuantity(quantity: Long) = apply { this.quantity = quantity }

        fun build() = Ecommerce(name, price, category, quantity)
    }
}
