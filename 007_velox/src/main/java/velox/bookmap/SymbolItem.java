package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A symbol of the symbol combo box, drawn with a remove mark on its right while it is selected.
 */
final class SymbolItem extends JPanel {
    private final String symbol;
    private final JLabel symbolLabel;
    private final JLabel removeLabel = new JLabel("x");

    SymbolItem(SubscribeDialog dialog, String symbol) {
        super(new BorderLayout());
        this.symbol = symbol;
        symbolLabel = new JLabel(symbol);
        removeLabel.setBorder(new EmptyBorder(0, 5, 0, 5));
        removeLabel.setToolTipText("Remove from list");
        add(symbolLabel, BorderLayout.CENTER);
        add(removeLabel, BorderLayout.EAST);
        setItemSelected(false);
    }

    void setItemSelected(boolean selected) {
        removeLabel.setVisible(selected);
    }

    /**
     * The event is in list coordinates, where the item spans the list's width.
     */
    boolean isOverRemoveButton(MouseEvent evt) {
        return removeLabel.isVisible() && evt.getX() >= getWidth() - removeLabel.getWidth();
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        if (symbolLabel != null) {
            symbolLabel.setForeground(color);
            removeLabel.setForeground(color);
        }
    }

    @Override
    public String toString() {
        return symbol;
    }
}
