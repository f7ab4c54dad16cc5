/*
 * Copies the spinner's new value into the intrinsic price settings as an int. It then calls
 * refresh(true), which saves the settings, syncs the widgets and fully resets the chart.
 */
package velox.bookmap;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SizeChangeListener implements ChangeListener {
    private IntrinsicPricePanel panel;
    
    SizeChangeListener( IntrinsicPricePanel panel ) {
	this.panel = panel;
    }
    
    public final void stateChanged( ChangeEvent e ) {
	{
	    SpinnerNumberModel model = (SpinnerNumberModel) panel.sizeSpinner
	         .getModel();
	    
	    panel.settings.getStudies().getIntrinsicMarketPrice()
	         .setMarketOrderSize( model.getNumber().intValue() );
	}
	
	panel.refresh( true );
    }
}
