/*
 * Stand-in for the bundled login SDK's identifier generator (outside SDK).
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public final class ContextIdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generate(Context context) {
        return generate();
    }
}
