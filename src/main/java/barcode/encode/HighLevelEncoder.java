/*
 * Searches for the shortest bit encoding of a byte array over five character modes. encode walks
 * the input once, expanding every surviving State into latch, shift or binary-shift candidates at
 * each position, and treats certain two-byte punctuation pairs as one step. pruneDominated then
 * drops candidates that another state always beats. The static tables, shared with State, give
 * each character's code per mode and the latch and shift codes between modes. At the end, the
 * cheapest state is turned into bits.
 */
package barcode.encode;

import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

/** Chooses a low-cost sequence of mode latches, shifts and binary shifts for the input bytes. */
public final class HighLevelEncoder {

  /**
   * The index of each name is the mode number used by every table and by State; only
   * State.toString reads this array.
   */
  static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

  // Each entry holds the latch bit count in the upper 16 bits and the latch code in the lower 16 bits
  static final int[][] LATCH_COSTS = {
      {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + 958},
      {(9 << 16) + 494, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + 958},
      {(4 << 16) + 14, (9 << 16) + 476, 0, (9 << 16) + 477, (14 << 16) + 15294},
      {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + 958, 0, (5 << 16) + 30},
      {(5 << 16) + 31, (10 << 16) + 1020, (10 << 16) + 1022, (10 << 16) + 1021, 0}
  };
  /**
   * One row per mode, indexed by byte value 0 to 255. An entry is that character's code in the
   * mode, and 0 means the mode cannot encode the character.
   */
  private static final int[][] CHAR_MODES = new int[5][256];
  /**
   * Rows are source modes and columns are target modes; only entries among modes 0 to 4 are ever
   * set.
   */
  static final int[][] SHIFT_COSTS = new int[6][6];
  static {
    CHAR_MODES[0][' '] = 1;
    for (int c = 'A'; c <= 'Z'; c++) {
      CHAR_MODES[0][c] = c - 'A' + 2;
    }
    CHAR_MODES[1][' '] = 1;
    for (int c = 'a'; c <= 'z'; c++) {
      CHAR_MODES[1][c] = c - 'a' + 2;
    }
    CHAR_MODES[2][' '] = 1;
    for (int c = '0'; c <= '9'; c++) {
      // Digit codes run from 2 for '0' to 11 for '9', so comma and period follow at 12 and 13.
      CHAR_MODES[2][c] = c - '0' + 2;
    }
    CHAR_MODES[2][','] = 12;
    CHAR_MODES[2]['.'] = 13;
    int[] mixedTable = {
        '\0', ' ', '\1', '\2', '\3', '\4', '\5', '\6', '\7', '\b', '\t', '\n',
        '\13', '\f', '\r', '\33', '\34', '\35', '\36', '\37', '@', '\\', '^', '_',
        '`', '|', '~', '\177'
    };
    for (int i = 0; i < mixedTable.length; i++) {
      CHAR_MODES[3][mixedTable[i]] = i;
    }
    int[] punctTable = {
        '\0', '\r', '\0', '\0', '\0', '\0', '!', '\'', '#', '$', '%', '&', '\'', '(', ')',
        '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'
    };
    for (int i = 0; i < punctTable.length; i++) {
      // Zero entries are skipped, so table positions holding '\0' are not assigned to any
      // character.
      if (punctTable[i] > 0) {
        CHAR_MODES[4][punctTable[i]] = i;
      }
    }
    // Shift codes between modes; -1 where no shift is available

    for (int[] shiftCost : SHIFT_COSTS) {
      Arrays.fill(shiftCost, -1);
    }
    SHIFT_COSTS[0][4] = 0;
    SHIFT_COSTS[1][4] = 0;
    SHIFT_COSTS[1][0] = 28;
    SHIFT_COSTS[3][4] = 0;
    SHIFT_COSTS[2][4] = 0;
    SHIFT_COSTS[2][0] = 15;
  }

  private final byte[] input;


  public HighLevelEncoder(byte[] input) {
    this.input = input;
  }

  /**
   * Keeps only states that no kept state dominates. An incoming state is dropped once an earlier
   * state dominates it; otherwise it removes the kept states it dominates and is added. When two
   * states dominate each other, the earlier one stays.
   */
  private static Collection<State> pruneDominated(Iterable<State> states) {
    Collection<State> result = new LinkedList<>();
    for (State status : states) {
      boolean dominated = false;
      Iterator<State> i = result.iterator();
      while (i.hasNext()) {
        State other = i.next();
        if (other.dominates(status)) {
          dominated = true;
          break;
        }
        if (status.dominates(other)) {
          i.remove();
        }
      }
      if (!dominated) {
        result.add(status);
      }
    }
    return result;
  }

  private void addCharTokens(State state, int index, Collection<State> result) {
    // Masking maps negative Java bytes to 128 to 255 so they can index the 256-wide rows.
    char ch = (char) (input[index] & 0xff);
    int charMode = CHAR_MODES[state.getMode()][ch];
    // True when the current mode can already encode ch. Then only staying in this mode or latching
    // to digit is tried; otherwise every mode that encodes ch is tried by latch and, where
    // SHIFT_COSTS is not -1, by shift. Example: in upper mode 'a' gives 0, so a lower latch (5 + 5
    // bits) and a binary-shift candidate are added, but no shift because SHIFT_COSTS[0][1] is -1.
    boolean modeDiffers = charMode > 0;
    State skippedCommonVariants = null;
    for (int mode = 0; mode <= 4; mode++) {
      int modeDifferentFormatCost = CHAR_MODES[mode][ch];
      if (modeDifferentFormatCost > 0) {
        if (skippedCommonVariants == null) {
          // Only create these once (needed for use below as well)
          skippedCommonVariants = state.endBinaryShift(index);
        }
        if (!modeDiffers || mode == state.getMode() || mode == 2) {
          result.add(skippedCommonVariants.latchTo(mode, modeDifferentFormatCost));
        }
        if (!modeDiffers && SHIFT_COSTS[state.getMode()][mode] >= 0) {
          result.add(skippedCommonVariants.shiftTo(mode, modeDifferentFormatCost));
        }
      }
    }
    // A binary-shift candidate is added while a run is open, or when the current mode cannot
    // encode ch at all.
    if (state.getBinaryShiftCount() > 0 || CHAR_MODES[state.getMode()][ch] == 0) {
      result.add(state.addBinaryShiftChar(index));
    }
  }

  /**
   * puncts is the single punct code standing for the pair at index and index + 1.
   */
  private static void addPunctTokens(State state, int index, int puncts, Collection<State> result) {
    State skippedCommonVariants = state.endBinaryShift(index);
    result.add(skippedCommonVariants.latchTo(4, puncts));
    if (state.getMode() != 4) {
      result.add(skippedCommonVariants.shiftTo(4, puncts));
    }
    if (puncts == 3 || puncts == 4) {
      // For '. ' and ', ' the pair can also be written in digit mode as two codes. 16 - 3 = 13 is
      // '.' and 16 - 4 = 12 is ',', then code 1 is space, with no second latch because the state
      // is already in digit.
      result.add(skippedCommonVariants.latchTo(2, 16 - puncts).latchTo(2, 1));
    }
    if (state.getBinaryShiftCount() > 0) {
      result.add(state.addBinaryShiftChar(index).addBinaryShiftChar(index + 1));
    }
  }

  private Collection<State> advanceWithChar(Iterable<State> before, int index) {
    Collection<State> result = new LinkedList<>();
    for (State state : before) {
      addCharTokens(state, index, result);
    }
    return pruneDominated(result);
  }

  private static Collection<State> advanceWithPunct(Iterable<State> before, int index, int punct) {
    Collection<State> result = new LinkedList<>();
    for (State state : before) {
      addPunctTokens(state, index, punct, result);
    }
    return pruneDominated(result);
  }

  public BitArray encode() {
    Collection<State> states = Collections.singletonList(State.INITIAL_STATE);
    for (int index = 0; index < input.length; index++) {
      // The lookahead is 0 at the last byte, so no pair can start there.
      int punctCase = index + 1 < input.length ? input[index + 1] : 0;
      int punct;
      // Recognised pairs are CR LF, '. ', ', ' and ': ', with punct codes 2 to 5.
      switch (input[index]) {
        case '\r':
          punct = (punctCase == '\n') ? 2 : 0;
          break;
        case '.':
          punct = punctCase == ' ' ? 3 : 0;
          break;
        case ',':
          punct = punctCase == ' ' ? 4 : 0;
          break;
        case ':':
          punct = punctCase == ' ' ? 5 : 0;
          break;
        default:
          punct = 0;
          break;
      }
      if (punct > 0) {
        states = advanceWithPunct(states, index, punct);
        index++; // Skip ahead (encoded punctuation combined with the next char)
      } else {
        states = advanceWithChar(states, index);
      }
    }
    // For empty input the only state is INITIAL_STATE, which yields an empty BitArray.
    State minState = Collections.min(states, new Comparator<State>() {
      @Override
      public int compare(State a, State b) {
        return a.getBitCount() - b.getBitCount();
      }
    });
    // toBitArray first closes any binary run still open at the end of the input.
    return minState.toBitArray(input);
  }
}
