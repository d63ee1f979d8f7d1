package zenvelin.vofix;

import java.util.function.BiConsumer;

/**
 * One switch for diagnostic logging.
 * Callers guard with {@code if (DiagLog.on())} so formatting happens only when
 * diagnostics are enabled, i.e. when {@link #SINK} is set.
 */
public final class DiagLog {
    /** {@code (message, args)} sink; null = diagnostics disabled. */
    public static volatile BiConsumer<String, Object[]> SINK = null;

    private DiagLog() {}

    public static boolean on() {
        return SINK != null;
    }

    public static void log(String msg, Object... args) {
        // Read SINK once so that clearing it between the null check and the call cannot cause a
        // null call.
        BiConsumer<String, Object[]> s = SINK;
        if (s != null) s.accept(msg, args);
    }
}
