/*
 * Each State is immutable. Transitions return a new State that extends the shared token chain, so
 * many candidate paths can branch from one prefix without copying. bitCount is the running length
 * that HighLevelEncoder compares in dominates and in its final choice. binaryShiftCount is the
 * number of bytes in a binary run not yet written as a token.
 */
package barcode.encode;

import com.google.zxing.common.BitArray;

import java.util.Deque;
import java.util.LinkedList;

/** Encoder state: current mode, pending binary shift bytes, bit count so far and the emitted tokens. */
final class State {

  /**
   * Upper mode, no pending bytes, zero bits, and the empty token as the head of the chain.
   */
  static final State INITIAL_STATE = new State(Token.EMPTY, 0, 0, 0);

  private final Token previous;
  private final int mode;
  private final int binaryShiftCount;
  private final int bitCount;

  private State(Token previous, int mode, int binaryShiftCount, int bitCount) {
    this.previous = previous;
    this.mode = mode;
    this.binaryShiftCount = binaryShiftCount;
    this.bitCount = bitCount;
  }

  State addBinaryShiftChar(int index) {
    Token token = previous;
    int updatedMode = mode;
    int updatedBitCount = bitCount;
    // Binary bytes are taken from upper mode here, so digit and punct first latch to upper: 4 bits
    // with code 14 from digit, 5 bits with code 31 from punct.
    if (mode == 4 || mode == 2) {
      int maxMode = HighLevelEncoder.LATCH_COSTS[mode][0];
      token = token.addSimpleToken(maxMode & 0xffff, maxMode >> 16);
      updatedBitCount += maxMode >> 16;
      updatedMode = 0;
    }
    int deltaBitCount = updatedBitCount;
    // The first and the 32nd byte of a run cost 18 bits, the 63rd costs 9 and the rest cost 8. For
    // example, three bytes from upper add 18 + 8 + 8 = 34.
    if (binaryShiftCount != 0 && binaryShiftCount != 31) {
      deltaBitCount += binaryShiftCount == 62 ? 9 : 8;
    } else {
      deltaBitCount += 18;
    }
    State result = new State(token, updatedMode, binaryShiftCount + 1, deltaBitCount);
    // End the binary shift once it reaches its maximum length
    if (result.binaryShiftCount == 2078) {
      return result.endBinaryShift(index + 1);
    }
    return result;
  }

  State endBinaryShift(int index) {
    if (binaryShiftCount == 0) {
      return this;
    }
    // The run covers the binaryShiftCount bytes just before index; with a count of 3 and index 10
    // it starts at 7.
    Token token = previous.addBinaryShift(index - binaryShiftCount, binaryShiftCount);
    return new State(token, mode, 0, bitCount);
  }

  /** @return true if "this" state is superior to "that" state*/
  boolean dominates(State other) {
    // Charges this state the latch into the other's mode so both are compared in the same mode.
    // For example, upper at 40 bits against lower at 46 bits, with no binary bytes, gives 40 + 5 =
    // 45, so upper dominates.
    int mine = bitCount + (HighLevelEncoder.LATCH_COSTS[mode][other.mode] >> 16);
    if (binaryShiftCount < other.binaryShiftCount) {
      // add additional cost of needed binary shifts
      mine += binaryShiftCost(other) - binaryShiftCost(this);
    } else if (binaryShiftCount > other.binaryShiftCount && other.binaryShiftCount > 0) {
      mine += 10;
    }
    return mine <= other.bitCount;
  }

  State latchTo(int toMode, int value) {
    int updatedBitCount = bitCount;
    Token token = previous;
    if (toMode != mode) {
      int latch = HighLevelEncoder.LATCH_COSTS[mode][toMode];
      token = token.addSimpleToken(latch & 0xffff, latch >> 16);
      updatedBitCount += latch >> 16;
    }
    int latchModeBitCount = toMode == 2 ? 4 : 5;
    token = token.addSimpleToken(value, latchModeBitCount);
    // Resets binaryShiftCount to 0, so callers end any open run first, as addCharTokens and
    // addPunctTokens do.
    return new State(token, toMode, 0, updatedBitCount + latchModeBitCount);
  }

  State shiftTo(int toMode, int value) {
    Token token = previous;
    int fromMode = mode;
    int shiftModeBitCount;
    // The mode is unchanged after a shift. From digit the shift code is 4 bits, so a
    // digit-to-upper shift costs 4 + 5 = 9 bits.
    shiftModeBitCount = fromMode == 2 ? 4 : 5;
    token = token.addSimpleToken(HighLevelEncoder.SHIFT_COSTS[fromMode][toMode], shiftModeBitCount);
    token = token.addSimpleToken(value, 5);
    return new State(token, mode, 0, bitCount + shiftModeBitCount + 5);
  }

  BitArray toBitArray(byte[] text) {
    Deque<Token> symbols = new LinkedList<>();
    // Walking back from the newest token and adding each one to the front restores emission order;
    // the zero-width empty token at the head appends nothing.
    for (Token token = endBinaryShift(text.length).previous; token != null; token = token.getPrevious()) {
      symbols.addFirst(token);
    }
    BitArray bitArray = new BitArray();
    for (Token symbol : symbols) {
      symbol.appendTo(bitArray, text);
    }
    return bitArray;
  }

  private static int binaryShiftCost(State state) {
    if (state.binaryShiftCount > 62) {
      return 21; // worst case
    }
    if (state.binaryShiftCount > 31) {
      return 20;
    }
    return state.binaryShiftCount > 0 ? 10 : 0;
  }


  int getBinaryShiftCount() {
    return binaryShiftCount;
  }

  int getBitCount() {
    return bitCount;
  }

  int getMode() {
    return mode;
  }

  @Override
  public String toString() {
    return String.format("%s bits=%d bytes=%d", HighLevelEncoder.MODE_NAMES[mode], bitCount, binaryShiftCount);
  }
}
