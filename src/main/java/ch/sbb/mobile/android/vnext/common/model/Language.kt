/*
 * Lists the four supported languages and converts them to and from lowercase codes such as "fr".
 */
package ch.sbb.mobile.android.vnext.common.model

enum class Language {
    DE,
    FR,
    IT,
    EN;

    /**
     * Lowercased name, e.g. DE gives "de"; parse compares against this form.
     */
    override fun toString(): String {
        return super.toString().lowercase()
    }

    companion object {
        /**
         * Case-insensitive; null or an unknown code gives null.
         */
        fun parse(str: String?): Language? {
            if (str == null) {
                return null
            }
            val name = str.lowercase()
            // Matches against toString, so "FR" and "fr" both give FR, while "es" gives null.
            return values().firstOrNull { it.toString() == name }
        }
    }

}
