/*
 * Keeps a per-thread nesting depth: enter raises it, exit lowers it, reset zeroes it, and active
 * reports whether it is above zero.
 */
package zenvelin.vofix.client;

/**
 * A tiny per-thread nesting counter that marks paired-arm rendering as active.
 */
public final class PairedArms {
    private PairedArms() {
    }

    private static final ThreadLocal<int[]> DEPTH = new ThreadLocal<>();

    public static void enter() {
        int[] d = DEPTH.get();
        if (d == null) {
            d = new int[] { 0 };
            DEPTH.set(d);
        }
        d[0]++;
    }

    public static void exit() {
        int[] d = DEPTH.get();
        // An unmatched exit is ignored, so the depth never drops below zero.
        if (d != null && d[0] > 0) {
            d[0]--;
        }
    }

    public static void reset() {
        int[] d = DEPTH.get();
        if (d != null) {
            d[0] = 0;
        }
    }

    public static boolean active() {
        int[] d = DEPTH.get();
        return d != null && d[0] > 0;
    }
}
