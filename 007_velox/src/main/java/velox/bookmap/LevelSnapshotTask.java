package velox.bookmap;

/**
 * Runs on the controller's executor ahead of a full-side snapshot event: the snapshot replaces the
 * side, so the market volume counted per price in the current chunk starts again from it.
 */
final class LevelSnapshotTask implements Runnable {
    private final BookMapController owner;
    private final Tick event;

    LevelSnapshotTask(BookMapController owner, long time, Tick event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.currentChunk != null && event.notes != null) {
                for (LevelOrder level : event.notes) {
                    owner.currentChunk.askSide.marketVolumeByPrice.remove(level.price);
                }
            }
        }
    }
}
