/*
 * One row in the studies list: an enable checkbox on the left and a flat, left-aligned toggle
 * button showing the study title. The row keeps the study for the dialog's listeners.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

final class StudyTab extends JPanel {
    JCheckBox enableCheckBox = new JCheckBox( "" );
    JToggleButton toggleButton = new JToggleButton();
    StudyConfigurable study;
    
    StudyTab( StudyConfigurable panel ) {
	this.study = panel;
	
	toggleButton.setText( this.study.getTitle() );
	toggleButton.setMargin( new Insets( 1, 2, 1, 2 ) );
	toggleButton.setBorder( BorderFactory.createEmptyBorder() );
	toggleButton.setHorizontalAlignment( SwingConstants.LEFT );
	
	this.setLayout( new BorderLayout( 10, 0 ) );
	
	this.add( enableCheckBox, BorderLayout.WEST );
	this.add( toggleButton, BorderLayout.CENTER );
	
	this.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
	// Read after the children and border are added, so the height includes them. Width is
	// unbounded, so the row can stretch sideways but not grow taller.
	this.setMaximumSize( new Dimension( Integer.MAX_VALUE, this
	     .getPreferredSize().height ) );
    }
}
