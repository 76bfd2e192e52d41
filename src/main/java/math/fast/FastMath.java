package math.fast;

/**
 * Float math helpers with an optional precomputed sine table.
 */
@SuppressWarnings("unused")
public class FastMath {

    /**
     * Number of bits to use for the sin lookup table.  <code>2^n</code> entries
     * will be placed in the table.
     */
    private static final int TABLE_BITS = FastMathConfig.DEFAULT_TABLE_BITS;

    /**
     * Lookup table size.
     */
    private static final int TABLE_SIZE = (1 << TABLE_BITS);

    /**
     * Lookup table mask bits.
     */
    private static final int TABLE_MASK = (TABLE_SIZE - 1);

    /**
     * 2 * PI.
     */
    private static final float PI_2 = 2 * (float) Math.PI;

    /**
     * Length of the sin table. The +1 adds an entry for the full period.
     */
    private static final int SIN_TABLE_LENGTH = TABLE_SIZE + 1;

    /**
     * The distance in radians between consecutive entries in the sin table.
     */
    private static final float SIN_STEP = PI_2 / TABLE_SIZE;

    /**
     * Used to convert radians to an index in the sin table.
     */
    private static final float RAD_TO_INDEX = TABLE_SIZE / PI_2;

    /**
     * Pre computed sin values
     */
    private static float[] SIN_TABLE = null;

    static {
        // The table is built only when both flags are set; otherwise SIN_TABLE stays null and
        // readers must allow for that.
        if (FastMathConfig.USE_LOOKUP_TABLES && FastMathConfig.PRECOMPUTE_SIN_TABLE) {
            SIN_TABLE = new float[SIN_TABLE_LENGTH];
            // Fills TABLE_SIZE + 1 entries, so the last one is sin(2π). For example, with 10 bits
            // that is 1025 entries spaced 2π/1024 apart, and index 1023 can read its neighbour
            // without wrapping.
            for (int i = 0; i < SIN_TABLE_LENGTH; i++) {
                SIN_TABLE[i] = (float) Math.sin(i * SIN_STEP);
            }
        }
    }

    /**
     * Returns 1 / sqrt(value).
     */
    public static float inverseSqrt(float value) {
        // There is no guard here: 0 gives Infinity, and a negative value gives NaN.
        return 1 / (float) Math.sqrt(value);
    }

    /**
     * Returns left * right + addend, fused when supported.
     */
    public static float fusedMultiplyAdd(float left, float right, float addend) {
        // fma rounds once, while the fallback rounds twice, so results can differ in the last bit
        // depending on FmaSupport.USE_FMA.
        if (FmaSupport.USE_FMA) {
            return Math.fma(left, right, addend);
        } else {
            return left * right + addend;
        }
    }

    /**
     * Polynomial coefficients.
     */
    private static final double POLY_COEF_01 = Double.longBitsToDouble(-4628199217061079772L);
    private static final double POLY_COEF_02 = Double.longBitsToDouble(4575957461383582011L);
    private static final double POLY_COEF_03 = Double.longBitsToDouble(-4671919876300759001L);
    private static final double POLY_COEF_04 = Double.longBitsToDouble(4523617214285661942L);
    private static final double POLY_COEF_05 = Double.longBitsToDouble(-4730215272828025532L),
            POLY_COEF_06 = Double.longBitsToDouble(4460272573143870633L),
            POLY_COEF_07 = Double.longBitsToDouble(-4797767418267846529L),
            POLY_COEF_08 = Double.longBitsToDouble(4523227044276562163L),
            POLY_COEF_09 = Double.longBitsToDouble(-4671934770969572232L),
            POLY_COEF_10 = Double.longBitsToDouble(4575957211482072852L),
            POLY_COEF_11 = Double.longBitsToDouble(-4628199223918090387L),
            POLY_COEF_12 = Double.longBitsToDouble(4607182418589157889L);
    private static final double POLY_COEF_13 = Double.longBitsToDouble(-4628199217061079959L), POLY_COEF_14 = Double.longBitsToDouble(4575957461383549981L), POLY_COEF_15 = Double.longBitsToDouble(-4671919876307284301L), POLY_COEF_16 = Double.longBitsToDouble(4523617213632129738L), POLY_COEF_17 = Double.longBitsToDouble(-4730215344060517252L), POLY_COEF_18 = Double.longBitsToDouble(4460268259291226124L), POLY_COEF_19 = Double.longBitsToDouble(-4798040743777455072L);


}
