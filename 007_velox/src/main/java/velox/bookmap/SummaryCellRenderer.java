/*
 * Renders every summary cell as white 12-point text on black, taking the text from the panel's
 * values array by column.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class SummaryCellRenderer extends DefaultTableCellRenderer {
    private PositionSummaryPanel summaryPanel;

    SummaryCellRenderer(PositionSummaryPanel panel)
      {
        summaryPanel = panel;
      }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        Component component;
        component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setBackground(Color.black);
        setForeground(Color.white);
        setFont(component.getFont().deriveFont(12F));
        
        // Overrides the text set by the super call, so the table model's contents never show; the
        // row is ignored because the panel has only one.
        setText(summaryPanel.values[column]);
        return this;
      }
  }
