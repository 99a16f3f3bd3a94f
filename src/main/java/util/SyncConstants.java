package util;

/**
 * Constants of the collaboration sync.
 */
public final class SyncConstants {
    /** The prefix of the ids of logged changes. */
    public static final String PREFIX = "sync_";

    private SyncConstants() {
    }
}
