/*
 * Draws the order book column: a row background, bars (CobbView) and numbers (CobnView) built from
 * the current depth snapshot of the ImbalanceMap. Each update first runs DepthColumn's depth
 * clipping. It then feeds the bar view the depth array, the user's queue positions, hidden volume
 * and large-lot data when those studies are active, and feeds the number view the same depth.
 * Display mode picks whether bars, numbers or both are visible, and the bid/ask, split and inverse
 * flags go to both views.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.List;

import velox.ib.Book_Trader_Ninja;

/**
 * Draws order book column with colored cells
 */
public final class OrdersColumn extends DepthColumn
{
	private final CellsBackgroundView	backgroundView;
	private final CobbView				cobbView;
	private final CobnView				cobnView;

	/**
	 * The layer order in this array fixes the indexes cast below; DepthColumn appends its depth
	 * view after these three.
	 */
	public OrdersColumn(BookmapPanel context, ColumnType type)
	{
		super(context, type, new PositionableLayer[]
		{ context.createRenderTarget().createCellsBackground(), context.createRenderTarget().createCobbView(0.6, 0.2), context.createRenderTarget().createCobnView() });

		this.backgroundView = (CellsBackgroundView) this.components[0];
		this.cobbView = (CobbView) this.components[1];
		this.cobnView = (CobnView) this.components[2];
		this.cobnView.setShowZeroes(false);
	}

	@Override
	public final void update(UpdateContext updateContext)
	{
		super.update(updateContext);

		ImbalanceMap imbalanceMap = updateContext.imbalanceMap;
		TradingSettingsDialog tradingSettingsDialog = updateContext.tradingSettings;
		ArrayList<OrderHistory> orderHistory = updateContext.orderHistory;
		BookMapController bookMapController = updateContext.controller;
		StudiesConfigDialog studiesConfigDialog = updateContext.studiesConfig;

		// Row i of this array is price tick topLevel - i, so a tick turns into a row as topLevel
		// minus the tick.
		int[] bestOrderBookDepth = imbalanceMap.volumes[imbalanceMap.currentIndex];

		// Set orders positions
		if (tradingSettingsDialog.ordersQueueBox.isSelected())
		{
			try
			{
				List<Integer> orderListIds = new ArrayList<>();
				List<Integer> orderListSizes = new ArrayList<>();
				for (int i = 0; i < orderHistory.size(); i++)
				{
					OrderHistory order = orderHistory.get(i);
					int orderPriceId = bookMapController.priceToTick(order.price);
					// Example: topLevel 500 and an order at tick 497 give row 3; rows outside the
					// depth array are skipped by the check below.
					int idOnMap = imbalanceMap.topLevel - orderPriceId;

					// Only active orders with a known queue position are placed.
					if (idOnMap >= 0 && idOnMap < bestOrderBookDepth.length && order.isActive && order.queuePosition >= 0)
					{
						// only orders that are not on the opposite side of the best price
						if (order.isBuy ? orderPriceId < imbalanceMap.toLevels[imbalanceMap.currentIndex]
								: orderPriceId > imbalanceMap.fromLevels[imbalanceMap.currentIndex])
						{
							// for aggregated orders
							order.queuePosition = Math.min(order.queuePosition, bestOrderBookDepth[idOnMap]);

							// order.queuePosition was just capped to the level size, and that change stays on
							// the shared OrderHistory entry. Example: position 8, level 10, side 3 gives
							// min(8, 7) = 7.
							int orderVolumePosition = Math.max(0, Math.min(order.queuePosition, bestOrderBookDepth[idOnMap] - order.side));
							if (!BuildInfo.enabled)
							{
								orderVolumePosition = Math.max(0, orderVolumePosition - order.side);
							}
							// Rows and positions are kept in two parallel lists, index for index,
							// and passed together to the bar view.
							orderListIds.add(idOnMap);
							orderListSizes.add(orderVolumePosition);
						}
					}
				}

				int[] idOnMap = LutBuilder.toIntArray(orderListIds);
				int[] orderSizes = LutBuilder.toIntArray(orderListSizes);
				this.cobbView.setOrderPositions(idOnMap, orderSizes);
			}
			catch (Exception e)
			{
				// A failure while placing orders is logged and the rest of the update still runs;
				// the bar view keeps the positions it had before, since setOrderPositions is not
				// reached.
				Logger2.warn("queue setting error", e);
			}
		}
		else
		{
			// Null for both arrays clears the queue markers while the option is off.
			this.cobbView.setOrderPositions(null, null);
		}

		// offset is one less than the best bid row computed in DepthColumn.update, and both views
		// use it to divide bid rows from ask rows.
		int offset = imbalanceMap.topLevel - imbalanceMap.fromLevels[imbalanceMap.currentIndex];
		this.cobbView.setValues(bestOrderBookDepth, offset);

		// set hidden volume
		IcebergDetectorPanel icebergDetectorPanel = studiesConfigDialog.getStudy(IcebergDetectorPanel.class);
		// Hidden volume comes from levelTotals only while the iceberg study is both active and
		// detecting; null clears it.
		if (icebergDetectorPanel.isActive2() && icebergDetectorPanel.isDetectorActive())
		{
			this.cobbView.setHiddenVolume(imbalanceMap.levelTotals.counts);
		}
		else
		{
			this.cobbView.setHiddenVolume(null);
		}

		// Large Lot Tracker study
		int[] maxOrders = null;
		LargeLotTrackerPanel largeLotTrackerPanel = studiesConfigDialog.getStudy(LargeLotTrackerPanel.class);
		if (largeLotTrackerPanel.isActive2())
		{
			// One value per level cell, taken from the cell volume; when Book_Trader_Ninja is
			// initialized, levels whose current depth is zero are forced to 0.
			maxOrders = new int[imbalanceMap.levelCells.length];
			for (int i = 0; i < maxOrders.length; i++)
			{
				maxOrders[i] = imbalanceMap.levelCells[i].volume;
				if (Book_Trader_Ninja.initialized)
				{
					if (imbalanceMap.volumes[imbalanceMap.currentIndex][i] == 0)
					{
						maxOrders[i] = 0;
					}
				}
			}
		}
		// maxOrders stays null while the study is off, and the view gets it together with the
		// study's level and total thresholds.
		this.cobbView.setMaxOrders(maxOrders, largeLotTrackerPanel.settings.getStudies().getLargeLotTracker().getLevelThreshold(), largeLotTrackerPanel.settings.getStudies().getLargeLotTracker().getTotalThreshold());

		this.cobnView.setValues(bestOrderBookDepth);

		// display mode
		boolean numbersVisible = isNumbersVisible();
		boolean barsVisible = isBarsVisible();
		this.cobnView.setVisible(numbersVisible);
		this.cobbView.setVisible(barsVisible);

		this.cobbView.setShowBidAsk(this.showBid, this.showAsk);
		this.cobnView.setShowBidAsk(this.showBid, this.showAsk, offset);
		this.cobbView.setSplit(this.split);
		this.cobnView.setSplit(this.split);
		this.cobbView.setInverse(this.inverse);
		this.cobnView.setInverse(this.inverse);

		this.backgroundView.setRowsCount(imbalanceMap.levels);
	}

	@Override
	public final void applyColors()
	{
		// Colors are read from ColorScheme at call time, so they only change in the view when this
		// is called again.
		this.cobbView.setColors3(ColorScheme.sellersColor, ColorScheme.buyersColor, ColorScheme.maxSizeMarkColor, ColorScheme.orderQueueColor, ColorScheme.lastPriceColor);
	}
}
