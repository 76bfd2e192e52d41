/*
 * Fixed-width token whose appendTo writes the low bitCount bits of value; both fields are stored
 * as shorts.
 */
package barcode.encode;

import com.google.zxing.common.BitArray;

final class SimpleToken extends Token {

  private final short value;
  private final short bitCount;


  SimpleToken(Token previous, int value, int bitCount) {
    super(previous);
    this.value = (short) value;
    this.bitCount = (short) bitCount;
  }


  @Override
  public String toString() {
    // Example: value 28 with 5 bits becomes 111100, and dropping the first digit prints <11100>.
    int updatedValue = value & ((1 << bitCount) - 1);
    updatedValue |= 1 << bitCount;
    StringBuilder result = new StringBuilder(32).append('<');
    // The leading 1 keeps leading zeros visible and is dropped by substring(1)
    String s = Integer.toBinaryString(updatedValue | (1 << bitCount));
    result.append(s.substring(1));
    result.append('>');
    return result.toString();
  }

  @Override
  void appendTo(BitArray bitArray, byte[] text) {
    bitArray.appendBits(value, bitCount);
  }

}
