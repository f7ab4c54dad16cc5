/*
 * Chart column that draws per-price trade totals and a VWAP line into one bar layer. Raw column
 * types read live count series from the ImbalanceMap and subtract a snapshot taken by reset, so
 * they count only activity since startTime. Other types use an accumulator and a level calculator,
 * which update creates lazily and refresh or dispose release. update(long, long) and stop arm and
 * cancel a periodic Slot, which update checks on each pass.
 */
package velox.bookmap;

import java.awt.Color;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class VwapIndicator extends BaseColumn implements Tracker
{
    /**
     * This is the top byte of the VWAP line colour, combined with the colour's RGB in applyColors.
     */
    private static int alphaBits = 0xB0000000;
    /**
     * Read only in the constructor, so loadStyle must run before an indicator is built for a new
     * style id to take effect.
     */
    private static int styleId = 2;
    /**
     * Holds copies of the per-price counters at reset, keyed by price, which raw updates subtract
     * from the live totals.
     */
    private TreeMap<Integer, VolumeCounter> cachedBars = new TreeMap<Integer, VolumeCounter>();
    private TradeStats volumeTracker = new TradeStats();
    private long startTime;
    private HistoricalBookSide vwapAccumulator = null;
    private TradeLevels calculator = null;
    private Slot scheduledRefresh = null;
    private Long lastTimestamp = null;
    private BarColumnLayer histogram;

    public VwapIndicator(BookmapPanel chartComponent, ColumnType type)
    {
        super(chartComponent, type, new PositionableLayer[] { chartComponent.createRenderTarget().createLayer(0.6D, 0.2D, 200L, styleId) });

        histogram = ((BarColumnLayer) components[0]);
        histogram.setShowZeroes(false);
    }

    public static void loadStyle()
    {
        String style = AppSettings.getGeneral2("vwap_line_style");

        if (style != null)
        {
            try
            {
                // The value is expected as "styleId,alpha": "3,128" gives styleId 3 and alphaBits
                // 128 << 24. If only the second part fails to parse, styleId has already changed
                // while alphaBits keeps its old value.
                String[] data = style.split(",");
                styleId = Integer.parseInt(data[0]);
                alphaBits = Integer.parseInt(data[1]) << 24;
            }

            catch (Exception e)
            {
                Logger2.info("cannot parse vwap_line_style: " + style, e);
            }
        }
    }

    @Override
    public final void update(UpdateContext ctx)
    {
        ImbalanceMap cs = ctx.imbalanceMap;
        // Converts startTime into a step index from times[0], shifted by shiftCount. With
        // startTime 10000, times[0] 4000, timeStep 1000 and shiftCount 2, it is 6 + 2 + 1 = 9.
        long vwapStartOffset = (startTime - cs.times[ 0]) / cs.timeStep + cs.shiftCount + 1L;

        QuantityBook data = null;

        if (scheduledRefresh != null)
        {
            Slot refresh = scheduledRefresh;
            long currentTime = context.currentTime();

            // move the next refresh time past the current time by whole periods
            if (currentTime > refresh.from)
            {
                // Example: from 100, period 50 and now 180 give (80 / 50 + 1) * 50 = 100, so from
                // becomes 200, the first due time after now.
                refresh.from += ((currentTime - refresh.from) / refresh.to + 1L) * refresh.to;
                refresh.listener.reset();
            }
        }

        if (!type.isRaw())
        {
            // Both are created on the first update after construction or refresh, and kept until
            // releaseResources.
            if (vwapAccumulator == null)
                this.vwapAccumulator = getSeriesFor(ctx.imbalanceMap).snapshot();

            if (calculator == null)
                calculator = cs.tradeLevels.copy();
        }

        switch (type)
        {
            case STC:
                data = cs.countSeriesB;
                break;

            case SQC:
                data = cs.countSeriesC;
                break;

            case SVP:
                data = cs.countSeriesA;
                break;

            case CTC:
            case CVP:
            case CQC:
                data = vwapAccumulator;
                break;

            default:
                break;
        }

        synchronized (data)
        {
            double vwapLevel;

            if (type.isRaw())
            {
                vwapLevel = cs.tradeStats.statsFor(volumeTracker).value();
            }
            else
            {
                calculator.update(vwapStartOffset);
                vwapLevel = calculator.value();
            }

            // The bottom row's price: with topLevel 1000 and 100 rows it is 901, so a VWAP of
            // 9525.0 with tickSize 10 becomes row 952.5 - 901 = 51.5.
            int startIndex = cs.topLevel - cs.volumes[ 0].length + 1;
            vwapLevel = vwapLevel / cs.tickSize - startIndex;

            // When the column isn't highlighted or no VWAP exists yet (NaN), -1 is passed, which
            // is below the first row.
            if ((!highlighted) || Double.isNaN(vwapLevel))
            {
                vwapLevel = -1.0D;
            }

            this.histogram.setSeparateVolumes(split);

            int[] upper, lower;

            if (type.isRaw())
            {
                // The arrays are cloned so that subtracting the snapshot leaves the shared series
                // unchanged.
                upper = data.visibleTotals.clone();
                lower = data.totals.clone();

                for (int i = 0; i < upper.length; i++)
                {
                    // Before startTime every row shows zero; after it, row i shows price topLevel
                    // - i minus its count at reset.
                    long currentTime = cs.times[ cs.currentIndex];

                    if (startTime <= currentTime)
                    {
                        VolumeCounter bar = cachedBars.get(cs.topLevel - i);

                        if (bar != null)
                        {
                            upper[ i] -= bar.count;
                            lower[ i] -= bar.volume;
                        }
                    }
                    else
                    {
                        upper[ i] = 0;
                        lower[ i] = 0;
                    }

                }
            }
            else
            {
                vwapAccumulator.prune(vwapStartOffset);

                upper = data.visibleTotals;
                lower = data.totals;
            }

            // middle is totals minus visibleTotals for each row, and inverse swaps which side
            // receives it, along with the bid and ask visibility flags.
            int[] middle = new int[ upper.length];

            for (int i = 0; i < middle.length; i++)
            {
                middle[ i] = (lower[ i] - upper[ i]);
            }

            if (inverse)
            {
                histogram.setValues(upper, middle, vwapLevel);
            }
            else
            {
                histogram.setValues(middle, upper, vwapLevel);
            }

            histogram.showLeft(inverse ? showAsk : showBid);
            histogram.showRight(inverse ? showBid : showAsk);
            histogram.showBars(isBarsVisible());
            histogram.showNumbers(isNumbersVisible());
        }
    }

    @Override
    public final void applyColors()
    {
        Color bidColor = inverse ? ColorScheme.buyersColor : ColorScheme.sellersColor;
        Color askColor = inverse ? ColorScheme.sellersColor : ColorScheme.buyersColor;

        int vwapRgb = ColorScheme.vwapLineColor.getRGB();
        // Keeps the line colour's RGB and replaces its alpha with alphaBits; the true flag makes
        // Color honour that alpha.
        Color highlightColor = new Color(vwapRgb & 0xFFFFFF | alphaBits, true);
        histogram.setColors2(bidColor, askColor, ColorScheme.whiteColor, ColorScheme.textHighlightColor,
                highlightColor);
    }

    @Override
    public final void reset()
    {
        startTime = context.currentTime();

        if (type.isRaw())
        {
            BookmapPanel cc = context;
            BookMapController bpd = cc.dataSource;
            TreeMap volumeMap = bpd.getLevels();

            // The switch picks the per-price map that matches the raw type; any other raw type
            // throws.
            switch (type)
            {
                case STC:
                    volumeMap = bpd.currentChunk.askSide.tradeCountByPrice;
                    break;

                case SQC:
                    volumeMap = bpd.currentChunk.askSide.sideCountByPrice;
                    break;

                case SVP:
                    volumeMap = bpd.getLevels();
                    break;

                default:
                    throw new RuntimeException("Invalid column type");
            }

            cachedBars.clear();

            for (Map.Entry entry : (Set<Map.Entry>) volumeMap.entrySet())
            {
                // Each counter is copied, so later live changes don't alter the snapshot.
                cachedBars.put((Integer) entry.getKey(), ((VolumeCounter) entry.getValue()).copy());
            }

            cc = context;
            volumeTracker = cc.data.tradeStats.copy();
        }
    }

    @Override
    public final void update(long times, long from)
    {
        // Stores from for getValue and arms a Slot first due at currentTime + times; update then
        // advances it by its period.
        Long timestamp = Long.valueOf(from);
        lastTimestamp = timestamp;

        timestamp = Long.valueOf(times + context.currentTime());
        scheduledRefresh = new Slot(this, timestamp.longValue(), from);
    }

    @Override
    public final void stop()
    {
        scheduledRefresh = null;
    }

    @Override
    public final Long getValue()
    {
        return lastTimestamp;
    }

    @Override
    public final boolean isActive()
    {
        return scheduledRefresh != null;
    }

    @Override
    public final void refresh()
    {
        // Releasing after super.refresh makes the next update build a fresh accumulator and
        // calculator from current data.
        super.refresh();
        releaseResources();
    }

    private void releaseResources()
    {
        // Returns the calculator to the level source and detaches the accumulator from its sum
        // series; nulling both makes a second call do nothing.
        if (calculator != null)
        {
            BookmapPanel cc = context;

            cc.data.tradeLevels.release(calculator);
            calculator = null;
        }

        if (vwapAccumulator != null)
        {
            BookmapPanel cc = context;

            getSeriesFor(cc.data).removeChild(vwapAccumulator);
            vwapAccumulator = null;
        }
    }

    @Override
    public final void dispose()
    {
        releaseResources();
        super.dispose();
    }

    /**
     * Maps each non-raw type to its sum series. Raw types throw, and this method is reached only
     * on non-raw paths.
     */
    private HistoricalBookSide getSeriesFor(ImbalanceMap cs)
    {
        HistoricalBookSide hbs = null;

        switch (type)
        {
            case CTC:
                hbs = cs.sumSeriesB;
                break;

            case CQC:
                hbs = cs.sumSeriesC;
                break;

            case CVP:
                hbs = cs.sumSeriesA;
                break;

            default:
                throw new RuntimeException("Invalid column type");
        }

        return hbs;
    }
}
