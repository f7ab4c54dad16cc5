package velox.bookmap;

import java.awt.Color;

/**
 * A base abstract class for columns that display market depth, e.g, orderbook,
 * subbook, total etc.
 */
public abstract class DepthColumn extends BaseColumn
{
	private BookDepthView		depthView;
	protected int				lowRow;
	protected int				highRow;
	private int					depthLimit	= Integer.MAX_VALUE;

	DepthColumn(BookmapPanel context, ColumnType type, PositionableLayer[] components)
	{
		super(context, type, LutBuilder.concat(components, new PositionableLayer[][]
		{
				{ context.createRenderTarget().createBookDepthView(Color.WHITE, 3) },
		}));

		// The depth view is appended after the subclass layers, so its index equals the length of
		// the array passed in.
		depthView = (BookDepthView) this.components[components.length];
	}

	@Override
	public void update(UpdateContext updateContext)
	{
		// calc best prices
		ImbalanceMap imbalanceMap = updateContext.imbalanceMap;
		this.lowRow = Integer.MIN_VALUE;
		this.highRow = Integer.MAX_VALUE;
		// Rows count down from refPrice (row = refPrice - price). bestBid is one past the best bid
		// row, an exclusive bound.
		int bestBid = imbalanceMap.topLevel - imbalanceMap.fromLevels[imbalanceMap.currentIndex] + 1;
		int bestAsk = imbalanceMap.topLevel - imbalanceMap.toLevels[imbalanceMap.currentIndex];

		int minBookDepth = imbalanceMap.depthMultiplier;
		if (minBookDepth >= 3)
		{
			int bidRow = bestBid;

			// bubble up
			if (bestBid > 0)
			{
				int depth = 0;
				// Walks toward lower prices. bidRow ends one past the minBookDepth-th non-empty
				// row. With depth 3 and non-empty rows 10, 12, 15 and 20, bidRow = 16.
				for (int i = bestBid - 1; i < imbalanceMap.levels; i++)
				{
					if (imbalanceMap.volumes[imbalanceMap.currentIndex][i] > 0 && depth < minBookDepth)
					{
						depth++;
						bidRow = i + 1;
					}
				}

				if (depth < minBookDepth)
				{
					// Too few levels, so the bound falls beyond the last row and nothing is
					// clipped.
					bidRow = imbalanceMap.levels + 1;
				}
			}

			int askRow = bestAsk;

			// bubble down
			if (bestAsk < imbalanceMap.levels)
			{
				int depth = 0;
				for (int i = bestAsk; i >= 0; i--)
				{
					if (imbalanceMap.volumes[imbalanceMap.currentIndex][i] > 0 && depth < minBookDepth)
					{
						depth++;
						askRow = i;
					}
				}

				if (depth < minBookDepth)
				{
					// Too few levels on the ask side, so -1 leaves that side unclipped.
					askRow = -1;
				}
			}

			this.lowRow = askRow;
			this.highRow = bidRow;
		}

		// limit depth (computed in long to avoid overflow with an unlimited depth)
		this.lowRow = (int) Math.max((long) bestAsk - this.depthLimit + 1L, this.lowRow);
		// The result always fits in int because the other operand is an int. Example: bestBid 20
		// with depthLimit 3 gives highRow at most 22.
		this.highRow = (int) Math.min((long) bestBid + this.depthLimit - 1L, this.highRow);

		// all views should be clipped to show only range between lowRow and HighRow
		this.highRow--;

		// pass the visible depth range to the depth view
		this.depthView.setBookDepth(this.showAsk ? this.lowRow : -1, this.showBid ? this.highRow : -1,
				imbalanceMap.volumes[imbalanceMap.currentIndex].length);
	}

	/**
	 * A depth of 1 keeps only the best level on each side. Zero or less clips past the best
	 * levels.
	 */
	public final void setDepthLimit(int depth)
	{
		this.depthLimit = depth;
	}
}
