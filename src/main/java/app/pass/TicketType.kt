package app.pass

enum class TicketType(
    val typeName: String,
) {
    NONE("KEINS"),
    HALBTAX("HALBTAX"),
    GA_FIRST("GA_ERSTE"),
    GA_SECOND("GA_ZWEITE");

    val isGa
        get() = (this == GA_FIRST) || (this == GA_SECOND)

    companion object {
        // Unknown names map to NONE instead of failing.
        fun fromTypeName(name: String): TicketType = TicketType.values()
            .find { it.typeName == name } ?: NONE

        /**
         * If both ticket types are given return the more preferred one.
         * Preference:
         * - [TicketType.GA_FIRST] is preferred
         * - [TicketType.HALBTAX] is preferred over [TicketType.NONE]
         * - [TicketType.GA_SECOND] is preferred over [TicketType.HALBTAX] and [TicketType.NONE]
         */
        fun preferredType(firstType: TicketType, secondType: TicketType) = when (firstType) {
            NONE -> secondType
            HALBTAX -> if (secondType.isGa) secondType else firstType
            GA_FIRST -> firstType
            GA_SECOND ->
                if (secondType == GA_FIRST) secondType
                else firstType
        }
    }
}
