/*
 * A single radio button serves as both renderer and editor for the update table's selection
 * column. It shows the row's hasUpdate flag from UpdateDialog's static data. A click stops
 * editing, so JTable hands the button state to the model's setValueAt, and the click also enables
 * updateNowButton.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class UpdateChannelCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor, TableCellRenderer {
	private JRadioButton radioButton = new JRadioButton();

	public UpdateChannelCellEditor() {
		radioButton.addActionListener(this);
		// The button is not opaque, so the table's row background shows through it.
		radioButton.setOpaque(false);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean bool, int row, int column) {
		// Each render reads the row's flag afresh, so one shared button can draw every row.
		radioButton.setSelected(UpdateDialog.updates.get(UpdateDialog.products[row]).hasUpdate);
		return radioButton;
	}

	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		radioButton.setSelected(UpdateDialog.updates.get(UpdateDialog.products[row]).hasUpdate);
		return radioButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		stopCellEditing();
		UpdateDialog.updateNowButton.setEnabled( true );
	}

	@Override
	public final Object getCellEditorValue() {
		return radioButton.isSelected();
	}
}
