package zenvelin.vofix;

import java.util.Map;
import java.util.WeakHashMap;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Per-patch tick budget that delays dodge energy recovery after a dodge.
 *
 * <p>Integer counters are used instead of timestamps so the delay follows game
 * ticks. {@code WeakHashMap} drops a patch's record once the patch is collected.
 */
public final class DodgeRegenDelay {

    /** Default recovery delay after a dodge in game ticks, or 1.5 seconds. */
    public static final int TICKS = 30;

    /** Mutable remaining-tick counter, keyed weakly by {@code PlayerPatch}. */
    private static final Map<PlayerPatch<?>, int[]> REMAINING = new WeakHashMap<>();

    private DodgeRegenDelay() {}

    /** Starts the default recovery delay after a dodge. */
    public static void start(PlayerPatch<?> patch) {
        start(patch, TICKS);
    }

    /**
     * Starts a dodge recovery delay, replacing any delay already running.
     * Negative values are clamped to zero.
     */
    public static void start(PlayerPatch<?> patch, int ticks) {
        // Each start stores a new array, so any running delay is dropped. The clamp keeps the
        // counter at zero or above.
        REMAINING.put(patch, new int[]{ Math.max(0, ticks) });
    }

    /**
     * Returns the remaining delay for this patch and consumes one tick when
     * {@code peek} is false. When the value has reached zero, the map entry is
     * removed and zero is returned.
     */
    public static int tick(PlayerPatch<?> patch, boolean peek) {
        int[] r = REMAINING.get(patch);
        if (r == null) return 0;
        // An exhausted entry is removed here, on the next read, not when the count reaches zero.
        if (r[0] <= 0) { REMAINING.remove(patch); return 0; }
        int left = r[0];
        // A peek returns the same value without using it up. Example: after start(p, 2), ticks
        // return 2, then 1, then 0, and the 0 call removes the entry.
        if (!peek) r[0]--;
        return left;
    }
}
