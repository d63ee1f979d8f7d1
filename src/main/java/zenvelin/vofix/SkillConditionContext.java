package zenvelin.vofix;

/**
 * Per-thread nesting counter marking code that currently runs inside a skill
 * condition check.
 */
public final class SkillConditionContext {
    private static final ThreadLocal<int[]> DEPTH = new ThreadLocal<>();

    private SkillConditionContext() {}

    public static void enter() {
        int[] d = DEPTH.get();
        // One array per thread lets the count change without calling set again.
        if (d == null) { d = new int[1]; DEPTH.set(d); }
        d[0]++;
    }

    public static void exit() {
        int[] d = DEPTH.get();
        // Extra exits are ignored, so the count never goes below zero.
        if (d != null && d[0] > 0) d[0]--;
    }

    public static boolean active() {
        int[] d = DEPTH.get();
        return d != null && d[0] > 0;
    }

    /** Clears the per-thread counter. */
    public static void reset() {
        int[] d = DEPTH.get();
        // The array stays but the count is zeroed, which also drops any enters that were never
        // exited.
        if (d != null) d[0] = 0;
    }
}
