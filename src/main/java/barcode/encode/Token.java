package barcode.encode;

import com.google.zxing.common.BitArray;

/** Output token in a chain; each token refers to the token before it. */
abstract class Token {

  /**
   * Root of every chain with zero bits; its null previous ends the walk in toBitArray.
   */
  static final Token EMPTY = new SimpleToken(null, 0, 0);

  private final Token previous;

  Token(Token previous) {
    this.previous = previous;
  }

  final Token getPrevious() {
    return previous;
  }

  /**
   * Tokens are never changed: adding returns a new head, so states can share prefixes.
   */
  final Token addSimpleToken(int value, int bitCount) {
    return new SimpleToken(this, value, bitCount);
  }

  final Token addBinaryShift(int start, int byteCount) {
    return new BinaryShiftToken(this, start, byteCount);
  }

  abstract void appendTo(BitArray bitArray, byte[] text);

}
