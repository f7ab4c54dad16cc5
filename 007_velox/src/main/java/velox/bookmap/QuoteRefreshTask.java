package velox.bookmap;

import java.text.DecimalFormat;
import java.util.TimerTask;

/**
 * Timer task that recomputes the order manager's position and shows each figure in the chart
 * toolbar's legends.
 */
final class QuoteRefreshTask extends TimerTask
{
    private ChartFrame self;
    private DecimalFormat format;

    QuoteRefreshTask(ChartFrame cf, DecimalFormat format)
    {
        this.self = cf;
        this.format = format;
    }

    /**
     * The action to be performed by this timer task.
     */
    @Override
    public final void run()
    {
        // Runs on the timer's thread, not the event thread, and calls computePosition anew on each
        // run.
        PositionSummary positionSummary = self.orderManager.computePosition();

        ChartToolBar  tb = self.toolbar;

        tb.setLegend(ColumnIndex.NET_QTY, "" + positionSummary.netQty, false);
        tb.setLegend(ColumnIndex.LONG_QTY, "" + positionSummary.longQty, false);
        tb.setLegend(ColumnIndex.SHORT_QTY, "" + positionSummary.shortQty, false);
        tb.setLegend(ColumnIndex.TOTAL_QTY, "" + positionSummary.totalQty, false);
        // Only total P&L goes through the DecimalFormat. The quantities are shown with plain
        // string conversion, and the P&L text is passed through as already formatted.
        tb.setLegend(ColumnIndex.TOTAL_PNL, "" + format.format(positionSummary.totalPnl), false);
        tb.setLegend(ColumnIndex.PNL_TEXT, positionSummary.formattedPnl, true);
    }
}
