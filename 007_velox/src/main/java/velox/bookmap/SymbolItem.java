package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * One stored symbol in the subscribe dialog's symbol list: its text, and on the right a remove
 * control that ItemRemoveListener reacts to. The item is its own list cell renderer component.
 */
final class SymbolItem extends JPanel
{
    private final String symbol;
    private final JLabel textLabel;
    private final JLabel removeLabel = new JLabel("\u00D7");

    SymbolItem(SubscribeDialog dialog, String symbol)
    {
        super(new BorderLayout());
        this.symbol = symbol;
        this.textLabel = new JLabel(symbol);
        setBorder(new EmptyBorder(1, 3, 1, 3));
        add(textLabel, BorderLayout.CENTER);
        add(removeLabel, BorderLayout.EAST);
        setOpaque(true);
    }

    @Override
    public final void setForeground(Color fg)
    {
        super.setForeground(fg);
        if (textLabel != null) {
            textLabel.setForeground(fg);
            removeLabel.setForeground(fg);
        }
    }

    /**
     * The remove control is shown on the selected row only.
     */
    final void setItemSelected(boolean selected)
    {
        removeLabel.setVisible(selected);
    }

    /**
     * True when the press falls on the remove control at the right end of the list row.
     */
    final boolean isOverRemoveButton(MouseEvent evt)
    {
        int width = removeLabel.getPreferredSize().width + getInsets().right;
        return evt.getX() >= evt.getComponent().getWidth() - width;
    }

    @Override
    public final String toString()
    {
        return symbol;
    }
}
