/*
 * Copies the list's selected index into the selector dialog's selectedIndex, then hides the dialog
 * rather than disposing it, so the stored index stays readable.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionConfirmListener implements ActionListener {
	private AccountSelectorDialog selectorDialog;
	
	SelectionConfirmListener(AccountSelectorDialog selectorDialog) {
		this.selectorDialog = selectorDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		selectorDialog.selectedIndex = selectorDialog.accountList.getSelectedIndex();
		selectorDialog.setVisible(false);
	}
}
