/*
 * One side's volume, time of its last increase, and highlight state.
 */
package velox.bookmap;

final class VolumeCounter2 {
	int volume = 0;
	long lastUpdate = 0;
	boolean changed = false;
}
