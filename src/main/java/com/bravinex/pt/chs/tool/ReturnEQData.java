/*
 * Computes a combined frequency-response curve for one equalizer channel and turns it into screen
 * coordinates. EQDataArray copies the incoming settings into the shared static EQ_Filter and
 * allocates a 241-point buffer for each band. UpdateEQFilter then fills the high-pass, low-pass
 * and band curves in dB at each point of Define.currentFREQ241. Each curve comes from up to four
 * second-order sections, whose dB values are summed point by point. ComposePoint adds the curves,
 * maps the total to pixel X/Y inside a 150-pixel-high frame and publishes the arrays through
 * Define.X and Define.Y. All state is static, so calls must not overlap and each call overwrites
 * the previous result.
 */
package com.bravinex.pt.chs.tool;

import com.bravinex.pt.chs.CommonDefine;
import com.bravinex.pt.chs.bean.EQData;
import com.bravinex.pt.chs.bean.beanGson.Define;

import java.util.Arrays;

public class ReturnEQData {

    /**
     * Level code that switches a pass filter off; both UpDataHPF and UpDataLPF zero their curve
     * when the level equals it.
     */
    private static final int HL_OFF = 8;
    /**
     * Shared working copy of the settings, filled by EQDataArray; UpDataPEQ also clamps each
     * band's Bw in place here.
     */
    public static EQData EQ_Filter = new EQData();
    /**
     * High-pass dB per point, one entry per Define.currentFREQ241 point; it persists between calls
     * and is overwritten by UpDataHPF.
     */
    static double[] m_nPointHP = new double[241];
    static double[] m_nPointLP = new double[241];

    /**
     * One 241-point dB curve per band; the outer length is fixed from Define.MAX_CHEQ when the
     * class loads, and initArray fills the rows.
     */
    static double[][] m_nPointPEQ = new double[Define.MAX_CHEQ][];

    /**
     * Sum of all curves in dB per point, built by ComposePoint.
     */
    static double[] m_nPoint = new double[241];

    /**
     * Pixel coordinates; these same arrays are handed to Define.Y and Define.X, so a later call
     * changes what Define sees.
     */
    static double[] m_nPointY = new double[241];
    static double[] m_nPointX = new double[241];

    /**
     * Type codes compared against HFilter and LFilter; EQDataArray overwrites these defaults with
     * the values in SyncEQ.HighTypeArray.
     */
    private static int L_R = 0;
    private static int ButtWorth = 2;
    private static int Bessel = 1;
    /**
     * Drawable width, which is Width minus a margin on each side.
     */
    private static int FrameWidth = 0;
    /**
     * Fixed drawing height; with a margin of 15 the curve lies between y 15 and y 135.
     */
    private static int Wind_Height = 150;

    private static float margin = 15;

    /**
     * Upper display frequency. A value of 20000 selects the bandwidth-style band math in
     * UpDataPEQ, and an LFreq equal to it clears the low-pass curve.
     */
    private static int currentmaxFreq = 20000;
    /**
     * Slope indices 0 to 7, used as switch labels for the filter order.
     */
    private static final int Oct_6dB = 0;
    private static final int Oct_12dB = 1;
    private static final int Oct_18dB = 2;
    private static final int Oct_24dB = 3;
    private static final int Oct_30dB = 4;
    private static final int Oct_36dB = 5;
    private static final int Oct_42dB = 6;
    private static final int Oct_48dB = 7;
    private static final double pi = 3.1415926;
    /**
     * Rate used to turn each grid frequency into a normalized angle when the responses are
     * evaluated.
     */
    private static final double FS = 96000.0;

    //EQ聚合数据
    public static void EQDataArray(EQData SyncEQ, int Width, int Height, int maxFreq) {
        // Width 510, for example, gives 480.
        ReturnEQData.FrameWidth = (int) (Width - margin * 2);
        ReturnEQData.currentmaxFreq = maxFreq;


        //读数据解析
        Define.MAX_CHEQ = SyncEQ.EQ_MAX;
        // The type codes come from the input, so the comparisons in the filter methods follow
        // whatever codes SyncEQ carries.
        L_R = SyncEQ.HighTypeArray.LR;
        ButtWorth = SyncEQ.HighTypeArray.BW;
        Bessel = SyncEQ.HighTypeArray.B;

        // SyncEQ.EQ_MAX must not exceed the length of EQ_Filter.EQArray or of m_nPointPEQ.
        for (int i = 0; i < SyncEQ.EQ_MAX; i++) {
            EQ_Filter.EQArray[i].Freq = SyncEQ.EQArray[i].Freq;
            EQ_Filter.EQArray[i].Level = SyncEQ.EQArray[i].Level;
            EQ_Filter.EQArray[i].Bw = SyncEQ.EQArray[i].Bw;
            EQ_Filter.EQArray[i].Shf_db = SyncEQ.EQArray[i].Shf_db;
            EQ_Filter.EQArray[i].Type = SyncEQ.EQArray[i].Type;
        }

        EQ_Filter.output.HFreq = SyncEQ.output.HFreq;
        EQ_Filter.output.HFilter = SyncEQ.output.HFilter;
        EQ_Filter.output.HLevel = SyncEQ.output.HLevel;

        EQ_Filter.output.LFreq = SyncEQ.output.LFreq;
        EQ_Filter.output.LFilter = SyncEQ.output.LFilter;
        EQ_Filter.output.LLevel = SyncEQ.output.LLevel;

        // initArray must run before UpdateEQFilter because UpDataPEQ writes into the rows it
        // allocates; fresh rows are made on every call.
        initArray();
        UpdateEQFilter();
    }

    private static void initArray() {
        //为每段EQ分配241个点的曲线数组
        for (int i = 0; i < Define.MAX_CHEQ; i++) {
            // Rows beyond Define.MAX_CHEQ keep their old contents, and ComposePoint does not read
            // them.
            m_nPointPEQ[i] = new double[241];
        }
    }

    private static void UpdateEQFilter() {
        // The high-pass, low-pass and every band curve must be filled before ComposePoint sums
        // them.
        UpDataHPF();
        UpDataLPF();
        for (int i = 0; i < Define.MAX_CHEQ; i++) {
            UpDataPEQ(i);
        }
        ComposePoint();
    }


    /**
     * Picks per-section damping values k from the type and order and builds up to four
     * second-order high-pass sections. For odd-numbered slopes it swaps section 0 for a
     * first-order one. It then sums each section's dB at every grid point into m_nPointHP.
     */
    private static void UpDataHPF() {
        double fs;
        double a0[] = new double[4];
        double b0[] = new double[4];
        double b1[] = new double[4];
        double b2[] = new double[4];
        double a1[] = new double[4];
        double a2[] = new double[4];
        double omega, cs, sn, k[] = new double[4];
        int i, order;
        // fs holds the cutoff frequency, not a sample rate; the Bessel cases scale it down before
        // the angle is taken.
        fs = EQ_Filter.output.HFreq;

        int filterType = EQ_Filter.output.HFilter;
        order = EQ_Filter.output.HLevel;

        // For Bessel, level codes 4 to 7 are remapped: 7 uses the 36 dB entry, 6 the 30 dB entry,
        // 5 the 48 dB entry and 4 the 42 dB entry. Codes 0 to 3 and 8 pass through unchanged.
        if (filterType == Bessel) {
            switch (order) {
                case 7:
                    order = Oct_36dB;
                    break;
                case 6:
                    order = Oct_30dB;
                    break;
                case 5:
                    order = Oct_48dB;
                    break;
                case 4:
                    order = Oct_42dB;
                    break;
            }
        }

        double tan;

        // A zero k marks an unused section, so the count of nonzero k values sets how many
        // sections are cascaded. An order with no case, such as HL_OFF, leaves all four zero and
        // the curve flat.
        switch (order) {
            case Oct_6dB:
            case Oct_12dB:
                // Each matching type block overwrites all four k values. If filterType matches no
                // type, k stays all zero.
                if (filterType == L_R) {
                    k[0] = 1.0;
                    k[1] = 0.0;
                    k[2] = 0.0;
                    k[3] = 0.0;
                }
                if (filterType == ButtWorth) {
                    k[0] = 0.70422535;
                    k[1] = 0.0;
                    k[2] = 0.0;
                    k[3] = 0.0;
                }
                if (filterType == Bessel) {
                    k[0] = 0.70422535;
                    k[1] = 0.0;
                    k[2] = 0.0;
                    k[3] = 0.0;

                    //Bessel
                    fs = fs / 1.2683112435;
                }
                break;
            case Oct_18dB:
                if (filterType == L_R) {
                    k[0] = 1;
                    k[1] = 0.70422535211;
                    k[2] = 0.0;
                    k[3] = 0.0;
                }
                if (filterType == ButtWorth) {
                    k[0] = 1;
                    k[1] = 0.5;
                    k[2] = 0.0;
                    k[3] = 0.0;
                }

                if (filterType == Bessel) {
                    k[0] = 0.75600;
                    k[1] = 0.72463768;
                    k[2] = 0.0;
                    k[3] = 0.0;

                    //Bessel
                    fs = fs / 1.2854981442;
                }

                break;
            case Oct_24dB:
                if (filterType == L_R) {
                    k[0] = 0.70422535211;
                    k[1] = 0.70422535211;
                    k[2] = 0.0;
                    k[3] = 0.0;
                }
                if (filterType == ButtWorth) {
                    k[0] = 0.92592593;
                    k[1] = 0.38167939;
                    k[2] = 0.0;
                    k[3] = 0.0;
                }
                if (filterType == Bessel) {
                    k[0] = 0.96153846;
                    k[1] = 0.61728395;
                    k[2] = 0.0;
                    k[3] = 0.0;

                    //Bessel
                    fs = fs / 1.5006420029;
                }
                break;
            case Oct_30dB:
                if (filterType == L_R) {
                    k[0] = 1;
                    k[1] = 0.62;
                    k[2] = 0.62;
                    k[3] = 0.0;
                }
                if (filterType == ButtWorth) {
                    k[0] = 1;
                    k[1] = 0.8064616129;
                    k[2] = 0.3086417953;
                    k[3] = 0.0;
                }
                if (filterType == Bessel) {
                    k[0] = 0.66560;
                    k[1] = 0.8928571428;
                    k[2] = 0.54347826;
                    k[3] = 0.0;

                    //Bessel
                    fs = fs / 1.3854981442;
                }
                break;
            case Oct_36dB:
                if (filterType == L_R) {
                    k[0] = 1;
                    k[1] = 0.5;
                    k[2] = 0.5;
                    k[3] = 0.0;
                }
                if (filterType == ButtWorth) {
                    k[0] = 0.96153846;
                    k[1] = 0.70422535211;
                    k[2] = 0.2590673575;
                    k[3] = 0.0;
                }
                if (filterType == Bessel) {
                    k[0] = 0.980392156;
                    k[1] = 0.819672131;
                    k[2] = 0.490196;
                    k[3] = 0.0;

                    //Bessel
                    fs = fs / 1.5554981442;
                }
                break;
            case Oct_42dB:
                if (filterType == L_R) {
                    k[0] = 1;
                    k[1] = 0.453134315;
                    k[2] = 0.92592592593;
                    k[3] = 0.453134315;
                }
                if (filterType == ButtWorth) {
                    k[0] = 1;
                    k[1] = 0.90909090909;
                    k[2] = 0.625;
                    k[3] = 0.2222222222;
                }
                if (filterType == Bessel) {
                    k[0] = 0.5937;
                    k[1] = 0.943396226415;
                    k[2] = 0.757575757576;
                    k[3] = 0.4424778761;

                    //Bessel
                    fs = fs / 1.5554981442;
                }
                break;
            case Oct_48dB:
                if (filterType == L_R) {
                    k[0] = 0.92592592593;
                    k[1] = 0.373134315;
                    k[2] = 0.92592592593;
                    k[3] = 0.373134315;
                }
                if (filterType == ButtWorth) {
                    k[0] = 0.98039126;
                    k[1] = 0.83333333;
                    k[2] = 0.55555556;
                    k[3] = 0.1953125;
                }
                if (filterType == Bessel) {
                    k[0] = 0.98039216;
                    k[1] = 0.89285714;
                    k[2] = 0.70422535;
                    k[3] = 0.40650406;

                    //Bessel
                    fs = fs / 1.679120141;
                }
                break;
            default:
                break;
        }

        // The cutoff becomes an angle through a fixed scale; cs, sn and tan are shared by all
        // sections.
        omega = 6.544985e-05 * fs;
        cs = Math.cos(omega);
        sn = Math.sin(omega);
        tan = Math.tan(omega * 0.5);
        for (i = 0; i < 4; i++) {
            double alpha = k[i] * sn;
            // An unused section becomes an identity: with a0 = b0 = 1 and the rest 0, numerator
            // equals denominator at every point, which gives 0 dB.
            if (k[i] == 0.0) {
                a0[i] = 1.0;
                a1[i] = 0.0;
                a2[i] = 0.0;
                b0[i] = 1.0;
                b1[i] = 0.0;
                b2[i] = 0.0;
                continue;
            }

            a0[i] = alpha + 1.0;
            // Guards the divisions by a0 in the evaluation loop.
            if (a0[i] == 0.0) a0[i] = 1e-10;

            a1[i] = -2.0 * cs;
            a2[i] = 1.0 - alpha;

            // The high-pass numerator (1+cos)/2, -(1+cos), (1+cos)/2 sums to zero, so the response
            // vanishes at angle 0 and the lowest frequencies are cut.
            b0[i] = (1.0 + cs) * 0.5;
            b1[i] = -2.0 * b0[i];
            b2[i] = b0[i];
        }

        // Odd slopes (6, 18, 30 and 42 dB) replace section 0 with a first-order high-pass whose
        // numerator 1, -1 also vanishes at angle 0; a2 and b2 are zero.
        if (order == Oct_18dB || order == Oct_30dB || order == Oct_42dB || order == Oct_6dB) {
            a0[0] = k[0] * tan + 1.0;
            if (a0[0] == 0.0) a0[0] = 1e-10;

            a1[0] = k[0] * tan - 1.0;
            a2[0] = 0.0;

            b0[0] = 1.0;
            b1[0] = -1.0;
            b2[0] = 0.0;
        }

        // Each section's numerator and denominator are multiplied by z and evaluated at z =
        // e^{jω}, which leaves their magnitude ratio unchanged; the cascade's dB is the sum over
        // the sections.
        for (int j = 0; j < 241; j++) {
            omega = 2.0 * pi * (Define.currentFREQ241[j]) / FS;
            double db = 0.0;
            for (i = 0; i < 4; i++) {
                double s1 = a1[i] / a0[i];
                double s2 = a2[i] / a0[i];
                double s3 = b0[i] / a0[i];
                double s4 = b1[i] / a0[i];
                double s5 = b2[i] / a0[i];

                double denRe = Math.cos(omega) + s1 + Math.cos(omega) * s2;
                double denIm = Math.sin(omega) - s2 * Math.sin(omega);
                double numRe = Math.cos(omega) * s3 + s4 + Math.cos(omega) * s5;
                double numIm = s3 * Math.sin(omega) - s5 * Math.sin(omega);
                db += Math.log10(Math.sqrt((numRe * numRe + numIm * numIm) / (denRe * denRe + denIm * denIm))) * 20.0;
            }

            //高通频率不为20时才写入曲线
            if (EQ_Filter.output.HFreq != 20) {
                m_nPointHP[j] = db;
            }

        }

        //高通频率为20或高通关闭时曲线清零
        if (EQ_Filter.output.HFreq == 20 || EQ_Filter.output.HLevel == HL_OFF) {
            // With HFreq at 20 the writes above were skipped, so this loop is what removes the
            // previous call's curve.
            for (int j = 0; j < 241; j++) {
                m_nPointHP[j] = 0.0;
            }
        }
    }


    /**
     * A Bessel type with a nonzero level uses its own K/L table and sections built from tan of
     * half the angle. Every other case uses k values with low-pass numerators, as the high-pass
     * does. Level 0 always takes the second branch, where the 6 dB entry sets k[0] = 1 for any
     * type.
     */
    private static void UpDataLPF() {
        double fs;
        double a0[] = new double[4];
        double b0[] = new double[4];
        double b1[] = new double[4];
        double b2[] = new double[4];
        double a1[] = new double[4];
        double a2[] = new double[4];
        double omega, cs, sn, tan, k[] = new double[4];
        double K[] = new double[4];
        double L[] = new double[4];
        int i, order;
        fs = EQ_Filter.output.LFreq;

        int filterType = EQ_Filter.output.LFilter;
        order = EQ_Filter.output.LLevel;

        // The low-pass Bessel remap sends 5 to the 42 dB entry and 4 to the 48 dB entry; 7 and 6
        // map as in the high-pass.
        if (filterType == Bessel && order != 0) {
            switch (order) {
                case 7:
                    order = Oct_36dB;
                    break;
                case 6:
                    order = Oct_30dB;
                    break;
                case 5:
                    order = Oct_42dB;
                    break;
                case 4:
                    order = Oct_48dB;
                    break;
            }

            switch (order) {
                case Oct_6dB:
                    fs = fs / 1.0616541287;
                    K[0] = 1;
                    L[0] = 0.3333333333;
                    K[1] = 0.0;
                    L[1] = 0.0;
                    K[2] = 0.0;
                    L[2] = 0.0;
                    K[3] = 0.0;
                    L[3] = 0.0;
                    break;
                case Oct_12dB:
                    fs = fs / 1.3616541287;
                    K[0] = 1;
                    L[0] = 0.3333333333;
                    K[1] = 0.0;
                    L[1] = 0.0;
                    K[2] = 0.0;
                    L[2] = 0.0;
                    K[3] = 0.0;
                    L[3] = 0.0;
                    break;
                case Oct_18dB:
                    fs = fs / 1.75567236868;
                    K[0] = 0.5693712514;
                    L[0] = 0.154812441;
                    K[1] = 0.430628846;
                    L[1] = 0.0;
                    K[2] = 0.0;
                    L[2] = 0.0;
                    K[3] = 0.0;
                    L[3] = 0.0;
                    break;
                case Oct_24dB:
                    fs = fs / 2.1139176749;
                    K[0] = 0.369;
                    L[0] = 0.087858766;
                    K[1] = 0.6278294896;
                    L[1] = 0.109408;
                    K[2] = 0.0;
                    L[2] = 0.0;
                    K[3] = 0.0;
                    L[3] = 0.0;
                    break;
                case Oct_30dB:
                    fs = fs / 1.0;
                    K[0] = 0.6656;
                    L[0] = 0.0;
                    K[1] = 1.1402;
                    L[1] = 0.4128;
                    K[2] = 0.6216;
                    L[2] = 0.3245;
                    K[3] = 0.0;
                    L[3] = 0.0;
                    break;
                case Oct_36dB:
                    fs = fs / 1.0;
                    K[0] = 1.2217;
                    L[0] = 0.3887;
                    K[1] = 0.9686;
                    L[1] = 0.3505;
                    K[2] = 0.5131;
                    L[2] = 0.2756;
                    K[3] = 0.0;
                    L[3] = 0.0;
                    break;
                case Oct_42dB:
                    fs = fs / 1.0;
                    K[0] = 0.5937;
                    L[0] = 0.0;
                    K[1] = 1.0944;
                    L[1] = 0.3395;
                    K[2] = 0.8304;
                    L[2] = 0.3011;
                    K[3] = 0.4332;
                    L[3] = 0.2381;
                    break;
                case Oct_48dB:
                    fs = fs / 3.17961723751;
                    K[0] = 0.117235677;
                    L[0] = 0.02064747;
                    K[1] = 0.226516664;
                    L[1] = 0.0259273886;
                    K[2] = 0.3067559;
                    L[2] = 0.0294683265;
                    K[3] = 0.3494916166;
                    L[3] = 0.031272257;
                    break;
                default:
                    break;
            }

            // Each section is a = tan²+K·tan+L, 2tan²-2L, tan²-K·tan+L over b = tan², 2tan², tan².
            // The numerator vanishes at z = -1, so the top of the band is cut.
            tan = Math.tan(fs * 6.544985e-05 * 0.5);
            for (i = 0; i < 4; i++) {
                // A zero K marks an unused section, which becomes an identity contributing 0 dB.
                if (K[i] == 0) {
                    a0[i] = 1;
                    a1[i] = 0;
                    a2[i] = 0;
                    b0[i] = 1;
                    b1[i] = 0;
                    b2[i] = 0;
                    continue;
                }
                a0[i] = tan * tan + K[i] * tan + L[i];
                a1[i] = 2.0 * tan * tan - 2.0 * L[i];
                a2[i] = tan * tan - K[i] * tan + L[i];
                b0[i] = tan * tan;
                b1[i] = 2.0 * tan * tan;
                b2[i] = tan * tan;
            }
        } else {
            // Above order 0, only the L_R and ButtWorth codes set k; any other type leaves all k
            // zero and the curve flat.
            switch (order) {
                case Oct_6dB:
                    k[0] = 1;
                    k[1] = 0.0;
                    k[2] = 0.0;
                    k[3] = 0.0;
                    break;
                case Oct_12dB:
                    if (filterType == L_R) {
                        k[0] = 1.0;
                        k[1] = 0.0;
                        k[2] = 0.0;
                        k[3] = 0.0;
                    }
                    if (filterType == ButtWorth) {
                        k[0] = 0.70422535;
                        k[1] = 0.0;
                        k[2] = 0.0;
                        k[3] = 0.0;
                    }
                    break;
                case Oct_18dB:
                    if (filterType == L_R) {
                        k[0] = 1;
                        k[1] = 0.70422535211;
                        k[2] = 0.0;
                        k[3] = 0.0;
                    }
                    if (filterType == ButtWorth) {
                        k[0] = 1;
                        k[1] = 0.5;
                        k[2] = 0.0;
                        k[3] = 0.0;
                    }
                    break;
                case Oct_24dB:
                    if (filterType == L_R) {
                        k[0] = 0.70422535211;
                        k[1] = 0.70422535211;
                        k[2] = 0.0;
                        k[3] = 0.0;
                    }
                    if (filterType == ButtWorth) {
                        k[0] = 0.92592593;
                        k[1] = 0.38167939;
                        k[2] = 0.0;
                        k[3] = 0.0;
                    }
                    break;
                case Oct_30dB:
                    if (filterType == L_R) {
                        k[0] = 1;
                        k[1] = 0.62;
                        k[2] = 0.62;
                        k[3] = 0.0;
                    }
                    if (filterType == ButtWorth) {
                        k[0] = 1;
                        k[1] = 0.8064616129;
                        k[2] = 0.3086417953;
                        k[3] = 0.0;
                    }
                    break;
                case Oct_36dB:
                    if (filterType == L_R) {
                        k[0] = 1;
                        k[1] = 0.5;
                        k[2] = 0.5;
                        k[3] = 0.0;
                    }
                    if (filterType == ButtWorth) {
                        k[0] = 0.96153846;
                        k[1] = 0.70422535211;
                        k[2] = 0.2590673575;
                        k[3] = 0.0;
                    }
                    break;
                case Oct_42dB:
                    if (filterType == L_R) {
                        k[0] = 1;
                        k[1] = 0.453134315;
                        k[2] = 0.92592592593;
                        k[3] = 0.453134315;
                    }
                    if (filterType == ButtWorth) {
                        k[0] = 1;
                        k[1] = 0.90909090909;
                        k[2] = 0.625;
                        k[3] = 0.2222222222;
                    }
                    break;
                case Oct_48dB:
                    if (filterType == L_R) {
                        k[0] = 0.92592592593;
                        k[1] = 0.373134315;
                        k[2] = 0.92592592593;
                        k[3] = 0.373134315;
                    }
                    if (filterType == ButtWorth) {
                        k[0] = 0.98039216;
                        k[1] = 0.83333333;
                        k[2] = 0.55555556;
                        k[3] = 0.1953125;
                    }
                    break;
                default:
                    break;
            }

            omega = fs * 6.544985e-05;
            cs = Math.cos(omega);
            sn = Math.sin(omega);
            tan = Math.tan(omega * 0.5);
            for (i = 0; i < 4; i++) {
                double alpha = k[i] * sn;
                if (k[i] == 0.0) {
                    a0[i] = 1.0;
                    a1[i] = 0.0;
                    a2[i] = 0.0;
                    b0[i] = 1.0;
                    b1[i] = 0.0;
                    b2[i] = 0.0;
                    continue;
                }

                a0[i] = alpha + 1.0;
                if (a0[i] == 0.0) a0[i] = 1e-10;
                a1[i] = -2.0 * cs;
                a2[i] = 1.0 - alpha;

                // The low-pass numerator (1-cos)/2, 1-cos, (1-cos)/2 vanishes at z = -1.
                b0[i] = (1.0 - cs) * 0.5;
                b1[i] = b0[i] * 2.0;
                b2[i] = b0[i];
            }

            // Odd slopes replace section 0 with a first-order low-pass, with numerator tan, tan
            // over denominator k+tan, tan-k; it also vanishes at z = -1.
            if (order == Oct_18dB || order == Oct_30dB || order == Oct_42dB || order == Oct_6dB) {
                a0[0] = k[0] + tan;
                if (a0[0] == 0.0) a0[0] = 1e-10;
                a1[0] = tan - k[0];
                a2[0] = 0.0;

                b0[0] = tan;
                b1[0] = tan;
                b2[0] = 0.0;
            }
        }

        // Same evaluation as the high-pass: the per-section dB values are summed at each grid
        // point.
        for (int j = 0; j < 241; j++) {
            omega = 2.0 * pi * (Define.currentFREQ241[j]) / FS;
            double db = 0.0;
            for (i = 0; i < 4; i++) {
                double s1 = a1[i] / a0[i];
                double s2 = a2[i] / a0[i];
                double s3 = b0[i] / a0[i];
                double s4 = b1[i] / a0[i];
                double s5 = b2[i] / a0[i];

                double denRe = Math.cos(omega) + s1 + Math.cos(omega) * s2;
                double denIm = Math.sin(omega) - s2 * Math.sin(omega);
                double numRe = Math.cos(omega) * s3 + s4 + Math.cos(omega) * s5;
                double numIm = s3 * Math.sin(omega) - s5 * Math.sin(omega);
                db += Math.log10(Math.sqrt((numRe * numRe + numIm * numIm) / (denRe * denRe + denIm * denIm))) * 20.0;
            }

            //右边低通做判断
            if (EQ_Filter.output.LFreq != currentmaxFreq) {
                m_nPointLP[j] = db;
            }

        }

        //右边低通做判断
        if (EQ_Filter.output.LFreq == currentmaxFreq || EQ_Filter.output.LLevel == HL_OFF) {
            // An LFreq equal to currentmaxFreq skipped the writes above, so this loop clears any
            // older curve; HL_OFF also flattens it.
            for (int j = 0; j < 241; j++) {
                m_nPointLP[j] = 0.0;
            }
        }

    }

    /**
     * Fills one band's row of m_nPointPEQ with a peaking response centred on the grid point
     * nearest the band's Freq. The gain in dB is (Level - 600) / 10, so Level 720 gives +12 dB and
     * Level 480 gives -12 dB.
     */
    private static void UpDataPEQ(int Num) {

        // Clamps Bw in EQ_Filter itself, which also bounds the index into Define.EQ_BW below.
        if (EQ_Filter.EQArray[Num].Bw > CommonDefine.EQ_BW_MAX) {
            EQ_Filter.EQArray[Num].Bw = CommonDefine.EQ_BW_MAX;
        }
        // Snapping the centre to the grid makes the peak fall exactly on a plotted point.
        int freqIndex = GetFreqIndex(EQ_Filter.EQArray[Num].Freq);
        //取到当前滑块对应的频率
        double centerFreq = Define.currentFREQ241[freqIndex];
        //取到当前dB值
        double gain = (double) (EQ_Filter.EQArray[Num].Level - 600) / 10;

        //取当前滑块对应的频宽
        double BandF = 0;
        // In the 20000 mode, BandF is linear in Bw: Bw 0 gives 0.05 and Bw 100 gives 1.05.
        // Otherwise it is read from Define.EQ_BW.
        if (currentmaxFreq == 20000) {
            BandF = GetBW(EQ_Filter.EQArray[Num].Bw);
        } else {
            BandF = Define.EQ_BW[EQ_Filter.EQArray[Num].Bw];
        }

        for (int j = 0; j < 241; j++) {
            double w, db;
            w = 2.0 * pi * Define.currentFREQ241[j] / FS;
            // The coefficients depend only on the band, not on j, so each point is evaluated
            // against the same filter.
            double omegacenter = 6.544985e-05 * centerFreq;
            // adb = 10^(gain/40). A gain of 0 gives adb = 1, which makes numerator and denominator
            // equal and the whole row 0 dB.
            double adb = Math.pow(10, gain / 40.0);
            double alphaQ;
            // alphaQ sets the peak width. The 20000 mode derives it from BandF through sinh; the
            // other mode divides sin by twice BandF, so a larger table value gives a narrower
            // peak.
            if (currentmaxFreq == 20000) {
                alphaQ = Math.sin(omegacenter) * Math.sinh(0.34657359 * BandF * omegacenter / Math.sin(omegacenter));
            } else {
                alphaQ = Math.sin(omegacenter) / (2 * BandF);
            }

            // The denominator uses alphaQ/adb and the numerator alphaQ·adb, so at the centre the
            // ratio is adb². For +12 dB, adb ≈ 1.995 and adb² ≈ 3.98, which is +12 dB.
            double a0 = 1 + (alphaQ / adb);
            double a1 = (-2 * Math.cos(omegacenter));
            double a2 = 1 - (alphaQ / adb);
            double b0 = 1 + (alphaQ * adb);
            double b1 = (-2 * Math.cos(omegacenter));
            double b2 = 1 - (alphaQ * adb);
            double inverseA0 = 1.0 / a0;
            double s1 = a1 * inverseA0;
            double s2 = a2 * inverseA0;
            double s3 = b0 * inverseA0;
            double s4 = b1 * inverseA0;
            double s5 = b2 * inverseA0;

            double xRe = Math.cos(w) + s1 + Math.cos(w) * s2;
            double xIm = Math.sin(w) - s2 * Math.sin(w);
            double yRe = Math.cos(w) * s3 + s4 + Math.cos(w) * s5;
            double yIm = s3 * Math.sin(w) - s5 * Math.sin(w);
            double x = xRe * xRe + xIm * xIm;
            double y = yRe * yRe + yIm * yIm;
            db = 20 * Math.log10(Math.sqrt(y / x));

            m_nPointPEQ[Num][j] = db;
        }

    }

    //查找与给定频率最接近的频点下标
    static int GetFreqIndex(double Freq) {
        // Relies on Define.currentFREQ241 rising. It takes the first index whose frequency is at
        // least Freq and steps back one when the previous point is strictly closer. With points
        // 100 and 110, Freq 104 picks 100 and a tie at 105 keeps 110. Freq below the grid gives 0
        // and above it gives 240, so -1 is never returned.
        int index = -1;
        double curFreq = 0;

        for (int i = 0; i < 241; i++) {
            curFreq = Define.currentFREQ241[i];
            if (curFreq >= Freq) {
                index = i;
                if (index > 0) {
                    if ((Freq - Define.currentFREQ241[i - 1]) < (curFreq - Freq)) {
                        index--;
                    }
                }
                break;
            } else if (i == 240) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Sums the band rows plus the high-pass and low-pass curves in dB, then maps the total to
     * pixels. With height 150 and margin 15, Scale is 0.5 and ZeroOffset is 75, so y = 75 - 5·dB.
     * +12 dB reaches 15, -12 dB reaches 135, and anything beyond is clamped to those edges.
     */
    static void ComposePoint() {
        for (int i = 0; i < 241; i++) {
            m_nPoint[i] = 0;
            for (int j = 0; j < Define.MAX_CHEQ; j++) {
                m_nPoint[i] += m_nPointPEQ[j][i];
            }
            m_nPoint[i] += m_nPointHP[i];
            m_nPoint[i] += m_nPointLP[i];
        }

        double Scale = (double) (Wind_Height - margin - margin) / 240.0f;
        // X spreads the 241 points evenly: with FrameWidth 480, Ratio is 2 and x runs from 15 to
        // 495.
        double Ratio = (double) FrameWidth / 240.0f;

        float ZeroOffset = margin + (float) ((double) (Wind_Height - margin - margin) / 2.0f);

        int indexArray = 0;
        //---------------------------限定Y的值，防止Y的值越界-----------------------------
        for (indexArray = 0; indexArray < 241; indexArray++) {
            m_nPointY[indexArray] = ZeroOffset - (m_nPoint[indexArray] * 10 * Scale);
            m_nPointX[indexArray] = margin + (indexArray * Ratio);

            if (m_nPointY[indexArray] > Wind_Height - margin) {
                m_nPointY[indexArray] = Wind_Height - margin;
            } else if (m_nPointY[indexArray] < margin) {
                m_nPointY[indexArray] = margin;
            }
        }
        // Hands over the arrays themselves, not copies, so Define.Y and Define.X change with the
        // next call.
        Define.Y = m_nPointY;
        Define.X = m_nPointX;
        // Prints both arrays to standard output on every call.
        System.out.println("BUG 这里Y的值为---" + Arrays.toString(m_nPointY));
        System.out.println("BUG 这里X的值为---" + Arrays.toString(m_nPointX));
    }

    /**
     * Linear bandwidth, used only when currentmaxFreq is 20000.
     */
    private static double GetBW(int BW) {
        return 0.05 + (0.01 * (double) BW);
    }

}
