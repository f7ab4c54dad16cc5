package biz.norvomex.cme.md.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which handler logs to replay, in order, and the pause after each replayed packet.
 */
public class ReplayOptions {

    private final List<String> logs;

    private final int delayBetweenMessages;

    public ReplayOptions(List<String> logs, int delayBetweenMessages) {
        this.logs = Collections.unmodifiableList(new ArrayList<String>(logs));
        this.delayBetweenMessages = delayBetweenMessages;
    }

    public List<String> getLogs() {
        return logs;
    }

    /**
     * Milliseconds to wait after each replayed packet; 0 replays at full speed.
     */
    public int getDelayBetweenMessages() {
        return delayBetweenMessages;
    }
}
