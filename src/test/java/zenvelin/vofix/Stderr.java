package zenvelin.vofix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What is written to standard error (where the host logs warnings) while an action runs. */
final class Stderr {
    private Stderr() {}

    static String during(Runnable action) {
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }
}
