/*
 * `QuantityBook` that also keeps a time-ordered deque of `BookFrame`s, one per timestamp,
 * recording what was added at that time. Because of this, `prune` can subtract expired
 * contributions and keep the totals a sliding window. Each snapshot is registered as a child and
 * receives every later `addAt` and `prune`, so it keeps tracking this book until `removeChild`.
 * All methods are synchronized, and calls to children run while this book's lock is held.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

public final class HistoricalBookSide extends QuantityBook {

    private ArrayList<HistoricalBookSide> children;
    private Deque<BookFrame> history;

    HistoricalBookSide(int capacity) {
        super(capacity);
        this.children = new ArrayList<HistoricalBookSide>();
        this.history = new LinkedList<BookFrame>();
    }

    /**
     * Zeroes the totals and drops the history. Children are not cleared.
     */
    public final synchronized void clear() {
        Arrays.fill(this.totals, 0);
        Arrays.fill(this.visibleTotals, 0);
        this.history.clear();
    }

    /**
     * Adds to the running totals, then to the newest frame unless this timestamp is later than
     * that frame's. With a newest frame at 100, adds at 100 or 90 go into it, while 110 starts a
     * new frame. Timestamps that arrive out of order are therefore merged forward.
     */
    public final synchronized void addAt(int relativePriceLevel, int size, boolean isVisible, long timestamp) {
        super.add(relativePriceLevel, size, isVisible);
        BookFrame frame = this.history.peekLast();
        if (frame == null || frame.timestamp < timestamp) {
            frame = new BookFrame(this);
            frame.timestamp = timestamp;
            this.history.add(frame);
        }
        frame.totals[relativePriceLevel] += size;
        if (isVisible) {
            frame.visibleTotals[relativePriceLevel] += size;
        }
        for (HistoricalBookSide book : children) {
            book.addAt(relativePriceLevel, size, isVisible, timestamp);
        }
    }

    /**
     * Removes frames from the front while their timestamp is below the cutoff, subtracting each
     * one from the totals. With frames at 100 and 200, `prune(150)` drops only frame 100, and a
     * frame exactly at the cutoff is kept.
     */
    public final synchronized void prune(long timestampInPast) {
        BookFrame frame = this.history.peek();
        while (frame != null && frame.timestamp < timestampInPast) {
            frame = this.history.peek();
            if (frame == null || frame.timestamp >= timestampInPast) {
                break;
            }
            this.history.remove();
            for (int i = 0; i < capacity; i++) {
                this.totals[i] -= frame.totals[i];
                this.visibleTotals[i] -= frame.visibleTotals[i];
            }
        }
        for (HistoricalBookSide book : children) {
            book.prune(timestampInPast);
        }
    }

    /**
     * Returns an independent book with copied totals and the same frame objects, except that the
     * newest frame is copied. Older frames can be shared because later adds only write to the
     * newest frame and `prune` only reads frames. The snapshot is registered as a child, so it
     * receives this book's later `addAt` and `prune` calls until passed to `removeChild`.
     */
    public final synchronized HistoricalBookSide snapshot() {
        HistoricalBookSide result = new HistoricalBookSide(this.capacity);
        System.arraycopy(this.totals, 0, result.totals, 0, this.capacity);
        System.arraycopy(this.visibleTotals, 0, result.visibleTotals, 0, this.capacity);
        if (!this.history.isEmpty()) {
            // The last frame is copied so that later additions to the snapshot
            // do not change the frame of this book.
            BookFrame last = this.history.getLast();
            result.history.addAll(this.history);
            // `BookFrame` does not override `equals`, so this removes that exact shared frame
            // before its copy is appended.
            result.history.remove(last);
            result.history.add(last.copy());
        }
        children.add(result);
        return result;
    }

    public final synchronized void removeChild(HistoricalBookSide book) {
        children.remove(book);
    }
}
