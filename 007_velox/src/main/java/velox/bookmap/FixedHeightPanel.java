/*
 * Panel whose preferred height is always 30 px while its preferred width still comes from its
 * layout.
 */
package velox.bookmap;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedHeightPanel extends JPanel {
    FixedHeightPanel(ChartToolBar _this) {
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension prefSize = super.getPreferredSize();
        prefSize.height = 30;
        return prefSize;
    }
}
