/*
 * Non-resizable dialog for turning chart studies on and configuring them. Each study panel is
 * wrapped in a StudyTab row in the left column. A row's checkbox calls the study's setActive2
 * through TabEnableListener, and its toggle button swaps that panel into contentPanel through
 * TabSelectListener. getStudy lets other code fetch a panel by class, and Close only hides the
 * dialog, so panels keep their state.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import velox.common.Utils;
import velox.config.beans.ChartSettings;

public final class StudiesConfigDialog extends EscapableDialog {
    private final Frame owner;
    private StudyTab[] studyTabs;
    StudyPanel contentPanel = new StudyPanel();
    JButton closeButton = new JButton("Close");
    
    public StudiesConfigDialog( Frame owner, BookmapPanel chart,
         ChartSettings settings ) {
	super( (Frame)null, BuildInfo.trial, false );
	
	// owner is kept only for centring in setVisible.
	this.owner = owner;
	
	setTitle( "Studies configuration (" + chart.key + ")" );
	
	this.setSize( 600, 360 );
	this.setResizable( false );
	
	contentPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
	closeButton.addActionListener( new DialogCloseListener2( this ) );
	
	addComponentListener( new ShowFocusListener( this ) );
	
	// Array order sets the row order in the left column. getStudy looks panels up by exact
	// class, so keep one panel per class.
	studyTabs = new StudyTab[] { new StudyTab( new IcebergDetectorPanel( settings ) ),
	     new StudyTab( new IntrinsicPricePanel( chart, settings ) ),
	     new StudyTab( new LargeLotTrackerPanel( chart, settings ) ),
	     new StudyTab( new OrderbookImbalancePanel( chart, settings ) ),
	     new StudyTab( new VolumeImbalancePanel( chart, settings ) ),
	     new StudyTab( new VolumeDotsPanel( chart, settings ) ),
	     new StudyTab( new VolumeBarsPanel( chart, settings ) ) };
	
	// Grouping the toggle buttons keeps at most one study selected at a time.
	ButtonGroup studyButtonGroup = new ButtonGroup();

	for (StudyTab studyTab : studyTabs) {
		studyButtonGroup.add(studyTab.toggleButton);
		studyTab.toggleButton.addActionListener(new TabSelectListener(this, studyTab));
		// A checkbox is ticked only when its study is both active and supported, and an
		// unsupported study gets a disabled checkbox.
		studyTab.enableCheckBox.setSelected(studyTab.study.isActive2() && studyTab.study.isSupported());
		studyTab.enableCheckBox.setEnabled(studyTab.study.isSupported());
		studyTab.enableCheckBox.addActionListener(new TabEnableListener(this, studyTab));
	}
	
	Utils.initWindow(this);
	this.setLayout( new BorderLayout() );
	this.add( initListeners(), BorderLayout.WEST );
	// contentPanel stays empty until a study toggle is clicked.
	this.add( contentPanel, BorderLayout.CENTER );
    }
    
    private JPanel initListeners() {
	JPanel listenersPanel = new JPanel( new GridBagLayout() );
	{
	    GridBagConstraints gbc = new GridBagConstraints();
	    
	    int i = 0;
	    while( i < studyTabs.length ) {
		gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = i;
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		listenersPanel.add( studyTabs[i], gbc );
		
		i += 1;
	    }
	    
	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    // Row i holds studyTabs[i], so with 7 tabs, rows 0 to 6 are used, the spacer goes in row 8
	    // and Close in row 9. Row 7 stays empty and takes no height.
	    gbc.gridy = i + 1;
	    
	    // The weighted spacer absorbs spare height, holding the tabs at the top and Close at the
	    // bottom.
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    
	    listenersPanel.add( Box.createVerticalBox(), gbc );
	    
	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = i + 2;
	    gbc.insets = new Insets( 0, 0, 5, 0 );
	    
	    listenersPanel.add( closeButton, gbc );
	} // listeners panel
	
	JPanel returnJPanel = new JPanel( new BorderLayout() );
	
	{
	    returnJPanel.add( listenersPanel, BorderLayout.CENTER );
	    returnJPanel.add( new JSeparator( JSeparator.VERTICAL ),
		 BorderLayout.EAST );
	}
	
	return returnJPanel;
    }
    
    public final <T extends StudyConfigurable> T getStudy( Class<T> clazz ) {
	StudyConfigurable foundPanel = null;
	
	for (StudyTab studyTab : studyTabs) {
		// Matches the exact class, so a subclass of clazz is not found. The first match wins, and
		// null is returned when none matches.
		if (studyTab.study.getClass() == clazz) {
			foundPanel = studyTab.study;
			break;
		}
	}

	if (foundPanel != null) {
		// The unchecked cast holds because the instance's class equals clazz.
		return (T)foundPanel;
	}
	else {
		return null;
	}
    }
    
    public final void setVisible(boolean isVisible) {
	if (isVisible) {
	    // Recentres on the owner each time the dialog is shown; with a null owner,
	    // setLocationRelativeTo centres on the screen.
	    setLocationRelativeTo(owner);
	}
	super.setVisible(isVisible);
    }
}
