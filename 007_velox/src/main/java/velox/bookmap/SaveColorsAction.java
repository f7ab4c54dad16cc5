/*
 * Save As button action: proposes the first free custom-colors file name, shows a native save
 * dialog, and writes the panel's colors to the chosen file.
 */
package velox.bookmap;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class SaveColorsAction implements ActionListener {
	private ColorSettingsPanel colorSettings;
	private JDialog dialog;
    SaveColorsAction(ColorButtonsPanel colorButtonsPanel, ColorSettingsPanel colorSettings, JDialog dialog){
        this.colorSettings = colorSettings;
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed( ActionEvent event) {
        ColorSettingsPanel settings = this.colorSettings;
        JDialog dialog = this.dialog;
        
        ColorSettingsPanel _this = settings;
        JDialog _parent = dialog;
        FileDialog fd = new FileDialog(_parent, "Save as...", FileDialog.SAVE);
        String testPath = "custom-colors.bcf";
        
        // first free name: custom-colors.bcf, custom-colors-1.bcf, custom-colors-2.bcf, ...
        int i = 0;
        // Example: if custom-colors.bcf and custom-colors-1.bcf exist, the loop stops at i = 2 and
        // proposes custom-colors-2.bcf.
        while (new File(fd.getDirectory(), testPath).exists()) {
           ++i;
           testPath = "custom-colors-" + i + ".bcf";
        }

        fd.setDirectory(".");
        fd.setFile(testPath);
        fd.setFilenameFilter(new BcfDirectoryFilter(_this));
        fd.setVisible(true);
        String sf = fd.getFile();
        
        if (fd.getFile() != null) {
           // The test has no dot, so "theme" becomes "theme.bcf" while a name like "mybcf" is kept
           // as is.
           if (!sf.endsWith("bcf")) {
              sf = sf + ".bcf";
           }

           File e = new File(fd.getDirectory(), sf);

           try {
              // Save failures are shown with the target's absolute path and are not rethrown.
              _this.save(e);
           } catch (Exception ex) {
              JOptionPane.showMessageDialog(_parent, "Failed to save " + e.getAbsolutePath());
           }
        }
    }
}
