/*
 * One row of BookVolumePanel: a title label, a signed percent label and a ticked progress bar side
 * by side. BookVolumePanel.setValue writes the value, the label text and the bar position.
 * refreshColor recolours the label from the stored value.
 */
package velox.bookmap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public final class PercentBar extends JComponent
{
    /**
     * The bar takes minValue and maxValue when it is constructed, so later changes affect only the
     * tick spacing. TickedProgressBar reads these fields on each paint and uses midValue as the
     * segment width: 200 / 50 gives four segments.
     */
    int minValue = -100;
    int maxValue = 100;
    int midValue = 50;
    int value = 0;

    private JLabel titleLabel;

    JLabel valueLabel;

    JProgressBar bar;

    private BookVolumePanel owner;

    PercentBar(BookVolumePanel ownerPanel, String text)
    {
        owner = ownerPanel;

        titleLabel = new WideLabel(this, text, ownerPanel);
        valueLabel = new NarrowLabel(this, ownerPanel);
        bar = new TickedProgressBar(this, minValue, maxValue, ownerPanel);
        bar.setUI(new StrokeProgressBarUI(this));

        bar.setForeground(ColorScheme.buyersColor);
        bar.setBackground(ColorScheme.sellersColor);
        bar.setBorder(null);

        setLayout(new GridBagLayout());

        GridBagConstraints titleConstraints = new GridBagConstraints();
        titleConstraints.gridx = 0;
        titleConstraints.gridy = 0;
        titleConstraints.insets = new Insets(0, 2, 0, 2);
        add(titleLabel, titleConstraints);

        GridBagConstraints valueConstraints = new GridBagConstraints();
        valueConstraints.gridx = 1;
        valueConstraints.gridy = 0;
        valueConstraints.insets = new Insets(0, 2, 0, 2);
        add(valueLabel, valueConstraints);

        GridBagConstraints barConstraints = new GridBagConstraints();
        barConstraints.gridx = 2;
        barConstraints.gridy = 0;
        // Only the bar takes extra width, so the labels keep their fixed preferred widths.
        barConstraints.weightx = 1.0D;
        barConstraints.insets = new Insets(0, 2, 0, 2);
        barConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(bar, barConstraints);
    }

    /**
     * Uses the same thresholds as setValue, so the colour matches what setValue would pick for the
     * stored value.
     */
    public final void refreshColor() {
        valueLabel.setForeground(BookVolumePanel.colorFor(value));
    }
}
