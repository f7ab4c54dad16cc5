/*
 * Button whose preferred size copies the owning panel's size spinner on each layout pass, so the
 * swatch matches it.
 */
package velox.bookmap;

import java.awt.Dimension;

import javax.swing.JButton;

final class ColorSwatchButton extends JButton {
    private IntrinsicPricePanel panel;
    
    ColorSwatchButton( IntrinsicPricePanel panel ) {
	this.panel = panel;
    }
    
    public final Dimension getPreferredSize() {
	return this.panel.sizeSpinner.getPreferredSize();
    }
}
