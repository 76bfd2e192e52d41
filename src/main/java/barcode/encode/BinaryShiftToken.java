/*
 * Writes one binary-shift segment of the Aztec encoder's token chain. appendTo emits the value 31
 * and a length field, then writes each byte of the run, starting at binaryShiftStart, as 8 bits.
 * Tokens are linked through previous, and each token writes only its own bits.
 */
package barcode.encode;

import com.google.zxing.common.BitArray;

/** A run of raw bytes written after a binary shift code and its length. */
final class BinaryShiftToken extends Token {

  private final int binaryShiftStart;
  private final int binaryShiftByteCount;

  BinaryShiftToken(Token previous, int binaryShiftStart, int binaryShiftByteCount) {
    super(previous);
    this.binaryShiftStart = binaryShiftStart;
    this.binaryShiftByteCount = binaryShiftByteCount;
  }

  @Override
  void appendTo(BitArray bitArray, byte[] text) {
    int bsbc = binaryShiftByteCount;
    for (int i = 0; i < bsbc; i++) {
      if (i == 0 || (i == 31 && bsbc <= 62)) {
        // a shift of 31 bytes or fewer has a 5-bit length; a longer one a 16-bit length beyond 31,
        // and a run of 32 to 62 bytes is split into two shifts
        bitArray.appendBits(31, 5);
        // For 70 bytes, one header is written at i=0: the 5-bit value 31, then 39 in 16 bits. For
        // 40 bytes, headers are written at i=0 (length 31) and i=31 (length 9).
        if (bsbc > 62) {
          bitArray.appendBits(bsbc - 31, 16);
        } else if (i == 0) {
          bitArray.appendBits(Math.min(bsbc, 31), 5);
        } else {
          bitArray.appendBits(bsbc - 31, 5);
        }
      }
      bitArray.appendBits(text[binaryShiftStart + i], 8);
    }
  }

  @Override
  public String toString() {
    // The range is inclusive, so start 4 with count 3 prints "<4::6>".
    return "<" + binaryShiftStart + "::" + (binaryShiftStart + binaryShiftByteCount - 1) + '>';
  }
}
