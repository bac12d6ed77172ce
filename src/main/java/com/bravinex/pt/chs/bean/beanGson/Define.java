package com.bravinex.pt.chs.bean.beanGson;

/**
 * Shared tables of the EQ curve (ReturnEQData).
 */
public class Define {

    /** Bands in use; EQData holds 31 slots, so it starts (and must stay) at most 31. */
    public static int MAX_CHEQ = 31;

    /** 241 log-spaced points, 20 Hz..20 kHz and 20 Hz..40 kHz. */
    public static final double[] FREQ20K = logSpace(20, 20000, 241);
    public static final double[] FREQ40K = logSpace(20, 40000, 241);

    /** The grid in use, FREQ20K or FREQ40K. */
    public static double[] currentFREQ241 = FREQ20K;

    /** Q of band-width index 0..295, log-spaced from 0.4 (wide) to 128 (narrow). */
    public static final double[] EQ_BW = logSpace(0.4, 128, 296);

    /** The last curve drawn: X positions and Y values, 241 points each. */
    public static double[] X = new double[241];
    public static double[] Y = new double[241];

    private static double[] logSpace(double from, double to, int count) {
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            values[i] = from * Math.pow(to / from, i / (double) (count - 1));
        }
        return values;
    }
}
