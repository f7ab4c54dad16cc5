/*
 * Dialog with one table row per offered channel. The constructor stores the version map and its
 * sorted channels in static fields, which selected() reads, and sizes the window by the row count.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Lists the versions the update server offers, one row per channel. "Update now" downloads the
 * selected one.
 */
final class UpdateDialog extends EscapableDialog {
	/**
	 * These are static, so building a new dialog replaces the values that every existing one sees.
	 */
	static Product[] products;
	static Map<Product, AppVersion> updates;
	static JButton updateNowButton;
	final IgnoreListener listener;

	UpdateDialog(Frame owner, boolean modal, Map<Product, AppVersion> versions, UpdateActionListener listener) {
		super(owner, modal);
		this.listener = listener;
		updates = versions;
		products = versions.keySet().toArray(new Product[0]);
		// Enum order is declaration order, so rows run FIX, PRODUCTION, BETA for whichever
		// channels are present.
		Arrays.sort(products);
		setTitle("Updates available");
		getContentPane().setLayout(new BorderLayout());

		UpdateColumn[] columns = UpdateColumn.values();
		JTable table = new JTable(new UpdateTableModel(this, columns), new UpdateTableColumnModel(this, columns));
		table.setRowHeight(22);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		updateNowButton = new JButton("Update now");
		// Enabled once a row is selected: the FIX row starts selected, the others on a click.
		updateNowButton.setEnabled(selected() != null);
		updateNowButton.addActionListener(e -> {
			// The choice is read before dispose, and the listener runs after the dialog is gone.
			Product product = selected();
			dispose();
			listener.select(product);
		});
		buttonPane.add(updateNowButton);
		JButton laterButton = new JButton("Later");
		laterButton.addActionListener(e -> dispose());
		buttonPane.add(laterButton);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// The 22 pixels per row match the row height; three channels give 100 + 66 = 166.
		setSize(460, 100 + 22 * products.length);
		setLocationRelativeTo(null);
	}

	/**
	 * Returns the first channel in sorted order whose version has an update, or null when none has
	 * one.
	 */
	private static Product selected() {
		for (Product product : products) {
			if (updates.get(product).hasUpdate) {
				return product;
			}
		}
		return null;
	}
}
