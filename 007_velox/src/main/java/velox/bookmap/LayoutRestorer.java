package velox.bookmap;

/**
 * Reloads the chart panel's columns without changing the frame location and size kept in
 * chartSettings.
 */
public final class LayoutRestorer implements Runnable
{
    private ChartFrame self;

    public LayoutRestorer(ChartFrame self)
    {
        this.self = self;
    }

    @Override
    public final void run()
    {
        // The geometry is read before reloadColumns and written back afterward, so whatever the
        // reload does to these four values, the earlier values are what remain.
        int  curX = self.chartSettings.getLocation().getX();
        int  curY = self.chartSettings.getLocation().getY();

        int  curWidth = self.chartSettings.getSize().getWidth();
        int  curHeight = self.chartSettings.getSize().getHeight();

        self.chartPanel.reloadColumns();

        self.chartSettings.getLocation().setX(curX);
        self.chartSettings.getLocation().setY(curY);

        self.chartSettings.getSize().setWidth(curWidth);
        self.chartSettings.getSize().setHeight(curHeight);
    }
}
