/*
 * Shows the clicked tab's study in the dialog's content area. It clears the area, adds the study
 * component in the center and its description below, then revalidates for layout and repaints to
 * clear the old content.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TabSelectListener implements ActionListener {
    private StudiesConfigDialog dialog;
    private StudyTab tab;
    
    TabSelectListener( StudiesConfigDialog dialog, StudyTab tab ) {
	this.dialog = dialog;
	this.tab = tab;
    }
    
    public final void actionPerformed( ActionEvent e ) {
	dialog.contentPanel.removeAll();
	dialog.contentPanel.addContent( tab.study.getComponent() );
	dialog.contentPanel.setDescription( tab.study.getDescription() );
	
	dialog.contentPanel.revalidate();
	dialog.contentPanel.repaint();
    }
}
