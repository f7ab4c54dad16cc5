/*
 * Shows per-level totals from the level window, clipped to the depth range that DepthColumn.update
 * computes, plus a sum for each side of the book drawn just outside that range. Frame layers mark
 * the best prices, and the split and inverse flags decide which way the two sum labels are
 * aligned. The alignment, split and inverse setters all re-run the same alignment step, so the
 * labels follow a change to any of the three.
 */
package velox.bookmap;

import velox.opengl.painter.data.Alignment;

public final class TotalsColumn extends DepthColumn
{
	private final CellsBackgroundView	rowScale;
	private final CobnView				volumes;
	private final CellTextView			bidTotals;
	private final CellTextView			askTotals;
	private final CellFrameView			bidMarkers;
	private final CellFrameView			askMarkers;

	public TotalsColumn(BookmapPanel context, ColumnType type)
	{
		// The layer order here fixes the indexes cast below; the depth view from DepthColumn
		// follows at index 6.
		super(context, type, new PositionableLayer[]
		{ context.createRenderTarget().createCellsBackground(), context.createRenderTarget().createCellFrame(), context.createRenderTarget().createCellFrame(), context.createRenderTarget().createCellText(), context.createRenderTarget().createCellText(), context.createRenderTarget().createCobnView() });

		this.rowScale = (CellsBackgroundView) this.components[0];
		this.bidMarkers = (CellFrameView) this.components[1];
		this.askMarkers = (CellFrameView) this.components[2];
		this.bidTotals = (CellTextView) this.components[3];
		this.askTotals = (CellTextView) this.components[4];
		this.bidTotals.ignoreSmallCellSize(10, false, 3);
		this.askTotals.ignoreSmallCellSize(10, true, 1);
		this.volumes = (CobnView) this.components[5];
		this.volumes.setShowZeroes(false);
	}

	@Override
	public final void update(UpdateContext updateContext)
	{
		super.update(updateContext);

		ImbalanceMap imbalanceMap = updateContext.imbalanceMap;
		// generate totals

		int[] totals = imbalanceMap.levelWindow.counts.clone();

		// Rows above lowRow are zeroed; the min with the length keeps the loop inside the array,
		// and a negative lowRow zeroes nothing.
		for (int i = 0; i < Math.min(this.lowRow, totals.length); i++)
		{
			totals[i] = 0;
		}

		// Rows below the range are zeroed; highRow was already decremented in DepthColumn.update,
		// so highRow + 1 is the first row past the range.
		for (int i = Math.max(this.highRow + 1, 0); i < totals.length; i++)
		{
			totals[i] = 0;
		}

		int offset = imbalanceMap.topLevel - imbalanceMap.fromLevels[imbalanceMap.currentIndex];
		this.volumes.setValues(totals);

		int numRows = imbalanceMap.levelWindow.counts.length;
		// These best prices come from the level window, not from fromLevels/toLevels as offset
		// above does.
		int bestOffer = imbalanceMap.levelWindow.center - imbalanceMap.levelWindow.cursor;
		int bestBid = imbalanceMap.levelWindow.center - imbalanceMap.levelWindow.basePrice;

		this.bidMarkers.setPosition(bestOffer, numRows);
		this.askMarkers.setPosition(bestBid, imbalanceMap.levelWindow.counts.length);
		this.bidMarkers.setVisible(this.showAsk);
		this.askMarkers.setVisible(this.showBid);

		this.volumes.setShowBidAsk(this.showBid, this.showAsk, offset);
		this.volumes.setSplit(this.split);
		this.volumes.setInverse(this.inverse);
		this.rowScale.setRowsCount(numRows);

		// Example: bestBid 5 over 10 rows sums rows 5 to 9, while the ask side sums rows 0 through
		// bestOffer, capped at the last row.
		int bidSum = 0;
		int askSum = 0;
		for (int i = Math.max(bestBid, 0); i < totals.length; i++)
		{
			bidSum += totals[i];
		}

		for (int i = 0; i <= Math.min(bestOffer, totals.length - 1); i++)
		{
			askSum += totals[i];
		}

		// display
		this.bidTotals.setPosition(this.highRow + 1, numRows);
		this.bidTotals.setText(Integer.toString(bidSum));
		this.bidTotals.setVisible(this.showBid);
		// Each sum label sits one row outside the clipped range, the bid label below it and the
		// ask label above it.
		this.askTotals.setPosition(this.lowRow - 1, numRows);
		this.askTotals.setText(Integer.toString(askSum));
		this.askTotals.setVisible(this.showAsk);
	}

	@Override
	public final void applyColors()
	{
		this.bidMarkers.setFrameColor(ColorScheme.sellersColor);
		this.askMarkers.setFrameColor(ColorScheme.buyersColor);

		this.askTotals.setTextColor(ColorScheme.whiteColor);
		this.bidTotals.setTextColor(ColorScheme.whiteColor);
	}

	private void updateAlignments()
	{
		// Outside split mode the labels keep the column alignment from BaseColumn.setAlignment; in
		// split mode the two labels face each other, and inverse swaps them.
		if (this.split)
		{
			this.bidTotals.setContentAlignment(!this.inverse ? Alignment.right : Alignment.left);
			this.askTotals.setContentAlignment(!this.inverse ? Alignment.left : Alignment.right);
		}
	}

	@Override
	public final void setAlignment(Alignment alignment)
	{
		// The base call runs first because it applies one alignment to every layer, which would
		// otherwise overwrite the split alignment.
		super.setAlignment(alignment);
		this.updateAlignments();
	}

	@Override
	public final void setSplit(boolean z)
	{
		super.setSplit(z);
		this.updateAlignments();
	}

	@Override
	public final void setInverse(boolean z)
	{
		super.setInverse(z);
		this.updateAlignments();
	}
}
