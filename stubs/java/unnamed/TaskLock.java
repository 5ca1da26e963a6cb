/*
 * Stand-in for the bundled login SDK's one-login-at-a-time lock (outside SDK).
 */
package unnamed;

public final class TaskLock {
    private static boolean locked;

    public static synchronized boolean tryLock() {
        if (locked) {
            return false;
        }
        locked = true;
        return true;
    }

    /** Safe to call more than once. */
    public static synchronized void unlock() {
        locked = false;
    }
}
