/*
 * Builds a panel with two rows of percent bars, one for book and one for volume, and writes values
 * into them. Callers pass one of the two public rows to setValue. setValue writes the signed
 * percentage text, picks its colour through colorFor, stores the number on the row and moves the
 * row's progress bar.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class BookVolumePanel
{
    public JComponent panel = new JPanel();
    public PercentBar bookRow = new PercentBar(this, "Book:");
    public PercentBar volumeRow = new PercentBar(this, "Volume:");
    public int bookValue;
    public int volumeValue;

    public BookVolumePanel()
    {
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        GridBagConstraints bookConstraints = new GridBagConstraints();
        bookConstraints.gridx = 0;
        bookConstraints.gridy = 0;
        bookConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(bookRow, bookConstraints);

        GridBagConstraints volumeConstraints = new GridBagConstraints();
        volumeConstraints.gridx = 0;
        volumeConstraints.gridy = 1;
        volumeConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(volumeRow, volumeConstraints);

        panel.invalidate();
    }

    public void setValue(PercentBar percentBar, int value)
    {
        // The sign comes from value >= 0 and the magnitude is padded to two digits: 7 gives
        // "+07%", -15 gives "-15%", 0 gives "+00%" and 123 gives "+123%".
        String text = String.format("%s%02d%%", value >= 0 ? "+" : "-", Integer.valueOf(Math.abs(value)));
        Color color = colorFor(value);
        percentBar.value = value;

        percentBar.valueLabel.setForeground(color);
        percentBar.valueLabel.setText(text);
        // The bar's model keeps its value within the -100..100 range the bar was built with, while
        // the label still shows the raw number.
        percentBar.bar.setValue(value);
    }

    /**
     * Values from 10 up take the buyers colour and values of -10 and below take the sellers
     * colour. Anything between, such as 9 or -9, takes the default foreground of a new JLabel.
     * PercentBar.refreshColor uses the same rule.
     */
    static Color colorFor(int value) {
        if (value >= 10)
            return ColorScheme.buyersColor;
        if (value <= -10) {
            return ColorScheme.sellersColor;
        }
        return new JLabel().getForeground();
    }
}
