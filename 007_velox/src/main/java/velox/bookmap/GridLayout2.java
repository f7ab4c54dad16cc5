package velox.bookmap;

/**
 * Helper for splitting and aligning contents evenly into a predetermined number
 * of rows/columns.
 */
public final class GridLayout2 {

	/**
	 * Resulting cell dimension (along split axis) after subtracting gaps
	 */
	float cellSize;

	/**
	 * Calculated number of pixels between two neighbouring cells
	 */
	int gapSize;

	/**
	 * Constructor for GridLayout2.
	 */
	private GridLayout2(int totalLength, int cellCount, int gapSize) {
		this.gapSize = gapSize;
		// Example: length 100, 5 cells and gap 1 give (100 - 4) / 5 = 19.2 px per cell.
		this.cellSize = (float) (totalLength - gapSize * (cellCount - 1)) / cellCount;
	}

	public GridLayout2(int totalLength, int cellCount) {
		// The gap is 1 only when cells average at least 11 px and row padding is on. cellCount 0
		// divides by zero.
		this(totalLength, cellCount, (totalLength / cellCount >= 11 && RenderSettings.getCurrent().rowPadding) ? 1 : 0);
	}

	public final int cellStart(int index) {
		return (int)((cellSize + gapSize) * index);
	}

	public final int cellCenter(int index) {
		return (int)(cellStart(index) + cellSize / 2.0f);
	}

	public final int cellEnd(int index) {
		// The end is inclusive, just before the next cell's gap.
		return cellStart(index + 1) - gapSize - 1;
	}

	public final int centeredCellStart(int index, int contentLength) {
		return (int)(cellStart(index) + (cellSize - contentLength) / 2.0f);
	}
}
