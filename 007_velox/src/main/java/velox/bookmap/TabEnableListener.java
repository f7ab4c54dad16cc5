/*
 * Applies the checkbox state to its study, but an unsupported study is always set inactive, even
 * if its checkbox is ticked.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TabEnableListener implements ActionListener {
    private StudyTab tab;
    
    TabEnableListener( StudiesConfigDialog dialog, StudyTab tab ) {
	this.tab = tab;
    }
    
    public final void actionPerformed( ActionEvent e ) {
	tab.study.setActive2( tab.enableCheckBox.isSelected() && tab.study.isSupported() );
    }
}
