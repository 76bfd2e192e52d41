/*
 * Scans the template once, replacing each placeholder match with the next value character. With
 * placeholder "#", fill("##-##", "123") gives "12-3#", because at the last match the value is used
 * up and the "#" is copied.
 */
package text

/**
 * Fills a template: each occurrence of [placeholder] takes the next character of the value, in
 * order; placeholders left over when the value runs out stay as they are.
 */
class PlaceholderFiller(private val placeholder: String) {

    fun fill(template: String, value: String): String {
        val result = StringBuilder()
        var next = 0
        var index = 0
        while (index < template.length) {
            if (template.startsWith(placeholder, index) && next < value.length) {
                result.append(value[next++])
                index += placeholder.length
            } else {
                result.append(template[index++])
            }
        }
        return result.toString()
    }
}
