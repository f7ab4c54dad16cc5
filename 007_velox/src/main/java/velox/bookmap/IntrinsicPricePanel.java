/*
 * Settings panel for the intrinsic market price study, with a spinner for the hypothetical order
 * size and a color swatch button for the line. Edits go into the shared ChartSettings bean.
 * refresh then saves it through AppSettings2, copies the stored values back into the widgets and
 * redraws the chart. SizeChangeListener drives that path and reads sizeSpinner and settings
 * directly.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import velox.config.beans.ChartSettings;

public class IntrinsicPricePanel extends StudyPanel implements StudyConfigurable {
    JSpinner sizeSpinner;
    JButton colorButton;
    private MapControl chart;
    public ChartSettings settings;
    
    public IntrinsicPricePanel( MapControl chart, ChartSettings settings ) {
	super( settings.getStudies().getIntrinsicMarketPrice().isActive()
	     && AppFlags.intrinsicPriceSupported );
	
	this.setSize( 300, 210 );
	this.chart = chart;
	this.settings = settings;
	
	// Range is 1 to 50000 in steps of 1. SpinnerNumberModel rejects a stored size outside that
	// range with IllegalArgumentException.
	sizeSpinner = new JSpinner( new SpinnerNumberModel( this.settings
	     .getStudies().getIntrinsicMarketPrice().getMarketOrderSize(), 1,
	     50000, 1 ) );
	// Created after sizeSpinner, because the swatch's getPreferredSize reads that spinner.
	colorButton = new ColorSwatchButton( this );
	// The stored color is a packed RGB int, and new Color(int) ignores any alpha bits.
	this.colorButton.setBackground( new Color( this.settings.getStudies()
	     .getIntrinsicMarketPrice().getLineColor() ) );
	
	this.sizeSpinner.addChangeListener( new SizeChangeListener( this ) );
	this.colorButton.setAction( new IntrinsicLineColorAction( this ) );
	
	setLayout( new GridBagLayout() );
	{
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    
	    gbc.insets = new Insets( 5, 0, 5, 5 );
	    gbc.anchor = GridBagConstraints.LINE_START;
	    add( new JLabel( "Size of hypothetical market order:" ), gbc );
	    
	    gbc = new GridBagConstraints();
	    gbc.gridx = 1;
	    gbc.gridy = 0;
	    
	    gbc.insets = new Insets( 5, 0, 5, 0 );
	    gbc.anchor = GridBagConstraints.LINE_START;
	    add( sizeSpinner, gbc );
	    
	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 1;
	    gbc.insets = new Insets( 0, 0, 0, 5 );
	    gbc.anchor = GridBagConstraints.LINE_START;
	    add( new JLabel( "Line color:" ), gbc );
	    
	    gbc = new GridBagConstraints();
	    gbc.gridx = 1;
	    gbc.gridy = 1;
	    gbc.anchor = GridBagConstraints.LINE_START;
	    add( colorButton, gbc );
	    
	    // BEGIN: add a spacer following other stuff
	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 2;
	    // Weights on this row-2 cell take all spare space, which keeps the two label rows packed
	    // at the top left.
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    gbc.gridwidth = 2;
	    
	    add( Box.createVerticalBox(), gbc );
	    // END: add a spacer following other stuff
	}
    }
    
    final void refresh( boolean complexRefresh ) {
	// Saves first, then reloads the widgets from the same settings, so what is shown matches what
	// was stored.
	AppSettings2.getInstance().updateChartSettings( settings );
	
	{
	    // Setting the value the listener just wrote fires no change event, because
	    // SpinnerNumberModel only notifies on a different value. This keeps refresh from
	    // re-entering itself through SizeChangeListener.
	    sizeSpinner.setValue( settings.getStudies().getIntrinsicMarketPrice()
	         .getMarketOrderSize() );
	}
	
	colorButton.setBackground( new Color( settings.getStudies().getIntrinsicMarketPrice()
	     .getLineColor() ) );
	
	// true resets the chart fully, while false only invalidates its layout.
	if (complexRefresh) {
		chart.reset();
	}
	else {
		chart.invalidateLayout();
	}
    }
    
    @Override
    public final boolean isSupported() {
	return AppFlags.intrinsicPriceSupported;
    }
    
    @Override
    public final void setActive2( boolean active ) {
	super.setActive2( active );
	
	settings.getStudies().getIntrinsicMarketPrice().setActive( active );
	// Passes true, so toggling the study fully resets the chart.
	refresh( true );
    }
    
    @Override
    public final String getTitle() {
	return "Intrinsic Market Price";
    }
    
    @Override
    public final String getDescription() {
	// @formatter:off
	return "Calculates intrinsic price based on hypothetical market order "
	     + "size and current order orderbook. For more information <a "
	     + "href=\'http://www.charting.example/studies/\'>click here</a>.";
	// @formatter:on
    }
    
    @Override
    public final JComponent getComponent() {
	return this;
    }
}
