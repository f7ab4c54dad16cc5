/*
 * A row of three equal buttons for a color settings dialog: Save As and Import open file dialogs
 * parented to the given dialog, and Restore All resets every color row of the given
 * ColorSettingsPanel. Each button gets its own listener built with this panel and the settings
 * panel.
 */
package velox.bookmap;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

final class ColorButtonsPanel extends JPanel {
    private final JButton saveAsButton;
    private final JButton importButton;
    private final JButton restoreAllButton;
    
    ColorButtonsPanel(final JDialog dialog, final ColorSettingsPanel colorSettings, Stoppable stoppable) {
        this.saveAsButton = new MarginButton("Save As...");
        this.importButton = new MarginButton("Import");
        this.restoreAllButton = new MarginButton("Restore All");
        // One row of three equal cells with 5-pixel horizontal gaps; the empty border below adds
        // 10 pixels left, bottom and right but none on top.
        this.setLayout(new GridLayout(1, 3, 5, 0));
        this.add(this.saveAsButton);
        this.add(this.importButton);
        this.add(this.restoreAllButton);
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        this.saveAsButton.addActionListener(new SaveColorsAction(this, colorSettings, dialog));
        this.importButton.addActionListener(new ImportColorsAction(this, colorSettings, dialog));
        this.restoreAllButton.addActionListener(new RestoreAllColorsAction(this, colorSettings));
    }
}
