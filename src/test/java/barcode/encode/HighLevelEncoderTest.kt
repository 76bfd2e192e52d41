/*
 * Checks the bit strings HighLevelEncoder produces for short ISO-8859-1 inputs: letters, digits
 * after a latch, and a byte sent through a binary shift.
 */
package barcode.encode

import org.junit.Assert.assertEquals
import org.junit.Test

class HighLevelEncoderTest {

    /**
     * Turns the encoded bit array into a string of 0 and 1, first bit first.
     */
    private fun bits(text: String): String {
        val array = HighLevelEncoder(text.toByteArray(Charsets.ISO_8859_1)).encode()
        return (0 until array.size).joinToString("") { if (array.get(it)) "1" else "0" }
    }

    @Test
    fun upperCaseLettersTakeFiveBitsEach() {
        // 'A' encodes as 2 and 'B' as 3, each in five bits.
        assertEquals("00010" + "00011", bits("AB"))
    }

    @Test
    fun digitsLatchToDigitModeWithFourBitsEach() {
        // latch UPPER -> DIGIT (30), then '1' = 3 and '2' = 4
        assertEquals("11110" + "0011" + "0100", bits("12"))
    }

    @Test
    fun aByteWithoutCodeGoesThroughABinaryShift() {
        // binary shift (31), length 1, then the byte itself
        assertEquals("11111" + "00001" + "11101001", bits("\u00e9"))
    }
}
