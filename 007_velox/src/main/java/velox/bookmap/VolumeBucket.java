/*
 * Pairs a cell's ask and bid counters with its redraw flag, initially set.
 */
package velox.bookmap;

final class VolumeBucket {
	final VolumeCounter2 askSide;
	final VolumeCounter2 bidSide;
	boolean changed;
	
	VolumeBucket() {
		askSide = new VolumeCounter2();
		bidSide = new VolumeCounter2();
		changed = true;
	}
}
