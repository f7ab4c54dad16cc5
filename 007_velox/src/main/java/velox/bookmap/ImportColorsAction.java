/*
 * Import button action: shows a native load dialog starting in BuildInfo.userDir with a *.bcf name
 * and a BcfDirectoryFilterAlt filter, then loads the chosen file into the color settings panel.
 * Any exception from loading is shown in a message box with the file's absolute path instead of
 * being passed on.
 */
package velox.bookmap;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class ImportColorsAction implements ActionListener {
	private ColorSettingsPanel colorSettings;
	private JDialog dialog;
    ImportColorsAction(ColorButtonsPanel colorButtonsPanel, ColorSettingsPanel colorSettings, JDialog dialog){
        this.colorSettings = colorSettings;
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed(ActionEvent event) {
        ColorSettingsPanel settings = this.colorSettings;
        JDialog dialog = this.dialog;
        
        ColorSettingsPanel _this = settings;
       final JDialog _parent = dialog;
        FileDialog fd = new FileDialog(_parent, "Import colors settings", FileDialog.LOAD);
        fd.setDirectory(BuildInfo.userDir);
        fd.setFile("*.bcf");
        fd.setFilenameFilter(new BcfDirectoryFilterAlt(_this));
        fd.setVisible(true);
        String sf = fd.getFile();
        // getFile returns null when the user cancels the dialog, in which case nothing is loaded.
        if (sf != null) {
           File f = new File(fd.getDirectory(), sf);
           
           try {
               _this.load(f);
           } catch (Exception ex) {
              JOptionPane.showMessageDialog(_parent, "Failed to import " + f.getAbsolutePath());
           }
        }
    }
}
