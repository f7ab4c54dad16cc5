/*
 * Frame variant with a plain add-button toolbar that opens SubscribeIQFeedDlg and a status label
 * at the right end of the menu bar. addInstrument is extended to clear that label and pass the
 * name to InstrumentSubscribeDlg.
 */
package velox.bookmap;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class IqFeedBookMapFrame extends BookMapFrame
{
    private final JLabel statusLabel;
    private AddInstrumentPanel instrumentPanel;

    public IqFeedBookMapFrame(AppModel fusion)
    {
        super(fusion);
        this.statusLabel = new JLabel("");
        // These items are added after the superclass constructor has built the menu bar. The glue
        // pushes the status label right, and the spaced label pads it from the edge.
        this.menuBar.add(Box.createHorizontalGlue());
        this.menuBar.add(this.statusLabel);
        this.menuBar.add(new JLabel("   "));
        platformName = "IQFeed";
        this.setTitle(ActivationDialogs.applicationName + " for " + platformName);
    }

    @Override
    protected final JPanel createToolbar()
    {
        this.instrumentPanel = new AddInstrumentPanel();

        this.instrumentPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        // SubscribeActionListener receives this frame.
        this.instrumentPanel.addButton.addActionListener(new SubscribeActionListener(this));

        return this.instrumentPanel;
    }

    @Override
    public final void shutdownConnection()
    {
        // WindowCloseListener calls this before asking the model to exit.
        this.app.fini();
    }

    @Override
    public final SubscribeDialog createContractPanel()
    {
        return new SubscribeIQFeedDlg(this);
    }

    @Override
    public final void addInstrument(String text)
    {
        super.addInstrument(text);
        // Clears the status text after the row is added.
        this.statusLabel.setText("");
        InstrumentSubscribeDlg.addInstrument(text);
    }

    @Override
    public final void exportSettings()
    {
        ActivationDialogs.showAboutIqFeed();
    }

}
