package velox.bookmap;

/**
 * Replay limits granted with the licence.
 */
public final class ReplayLimits {
    /**
     * Whether or not the replay speed is unlimited.
     */
    public static boolean unlimited = false;
}
