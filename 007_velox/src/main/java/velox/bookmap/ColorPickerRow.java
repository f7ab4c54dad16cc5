/*
 * One labelled settings row per named color, with a swatch button that opens a color chooser, a
 * button that starts a screen pick and a restore button. All three paths end in setColor, which
 * keeps the row, the ColorScheme field of the same name and the swatch in step, and calls stop()
 * on the settings when the change comes from the user.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Handles a single row of a color picker.
 * 
 * This row can be attached to a {@link ColorSettingsPanel}.
 */
final class ColorPickerRow extends JPanel {
	/**
	 * Shown as the row's label and used as the key of the color.
	 */
	final String colorName;
	Color color;

	private final JLabel nameLabel;
	private final JButton swatchButton = new MarginButton("");
	private final JButton pickButton;
	private final JButton restoreButton = new MarginButton("Restore");

	private final Stoppable settings;
	private final Color defaultColor;

	ColorPickerRow(String colorName, Color defaultColor, Stoppable settings) {
		this.settings = settings;
		this.colorName = colorName;
		// The default and the current color start as separate copies of the passed color, so
		// restoreDefault can return to it after any number of changes.
		this.defaultColor = new Color(defaultColor.getRGB());
		this.color = new Color(defaultColor.getRGB());

		nameLabel = new JLabel(colorName);
		swatchButton.setBackground(color);
		pickButton = new MarginButton(loadPickerIcon());
		pickButton.setToolTipText("Pick a color from anywhere");

		setLayout(new BorderLayout());

		final JPanel panel = new JPanel(new GridLayout(1, 3, 5, 5));
		panel.add(swatchButton);
		panel.add(pickButton);
		panel.add(restoreButton);

		add(nameLabel, BorderLayout.WEST);
		add(panel, BorderLayout.EAST);

		swatchButton.addActionListener(new ChooseColorListener(this));
		pickButton.addMouseListener(new ScreenPickListener(this));
		restoreButton.addActionListener(new RestoreColorListener(this));
	}

	/**
	 * Hides the dialog when the Escape key is pressed.
	 */
	public static void installEscapeKey(final JDialog dialog) {
		final DialogEscapeListener escapeListener = new DialogEscapeListener(dialog);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component of the dialog has focus;
		// the dialog is hidden, not disposed.
		dialog.getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public final void setColor(Color setColor, boolean setDirty) {
		// A null color, which JColorChooser returns on cancel, is ignored, so the row keeps its
		// previous color.
		if (setColor != null) {
			color = setColor;
			// Reaches a scheme field only if colorName is one of the names ColorScheme.setColor
			// matches; any other name changes the row alone.
			ColorScheme.setColor(colorName, setColor);
			swatchButton.setBackground(setColor);
			if (setDirty) settings.stop();
		}
	}

	public final void restoreDefault(boolean setDirty) {
		setColor(new Color(defaultColor.getRGB()), setDirty);
	}

	private static ImageIcon loadPickerIcon() {
		ImageIcon pickerIcon = null;
		try {
			pickerIcon = new ImageIcon(ImageUtils.loadImage("resources/icons/141703063548978.png", BuildInfo.offline));
		} catch (IOException ex) {
			pickerIcon = null;
		}
		return pickerIcon;
	}
}
