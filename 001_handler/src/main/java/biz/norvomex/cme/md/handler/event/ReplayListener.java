/*
 * Replay callbacks: one on completion and one that carries error details.
 */
package biz.norvomex.cme.md.handler.event;

public interface ReplayListener {
    void onReplayFinished();

    void onReplayError(ErrorEventArgs arg);
}
