/*
 * Builds and runs the modal editor for one custom note on a chart price row, turning the clicked
 * row into a price and loading or creating the note stored there. While it is open, price and text
 * sit in fields, while alignment and colours live in the chart settings' custom-note section. The
 * helper listeners and actions update that section, and initListeners copies it back into the
 * widgets. A bottom button calls handleAction, which applies that state to the NoteStore at index,
 * persists the settings and closes the dialog.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import velox.config.beans.ChartSettings;
import velox.config.beans.CustomNoteSettings;
import velox.opengl.painter.data.Alignment;
import velox.opengl.painter.data.Note;

/**
 * Modal editor for the note at one price row. price and text are working copies kept current by
 * listeners. The note object itself changes only on OK in handleAction.
 */
@SuppressWarnings("serial")
public final class CustomNoteDialog extends EscapableDialog
{
    /**
     * Its custom-note section holds the working alignment and colours, and every change to it is
     * persisted through AppSettings2.
     */
    ChartSettings settings;
    BookmapPanel chartPanel;
    Frame owner;

    private JLabel priceLabel;
    /**
     * These widgets are package-private because the listener and action classes read or change
     * them directly.
     */
    JSpinner priceSpinner;
    private JLabel noteLabel;
    JTextArea noteArea;
    JLabel previewLabel;
    private JLabel alignLabel;
    JToggleButton leftAlignButton;
    JToggleButton centerAlignButton;
    JToggleButton rightAlignButton;
    private JLabel foregroundLabel;
    private JButton foregroundButton;
    private JLabel backgroundLabel;
    private JButton backgroundButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton deleteButton;
    /**
     * Either the note already stored at the clicked price or a new one carrying the default style
     * from settings.
     */
    Note note;
    int price;
    String text;
    /**
     * Selects which NoteStore of the chart panel this dialog edits, here and in the window
     * listener.
     */
    int index;

    public CustomNoteDialog(Frame frame, BookmapPanel panel, int yCoord, int aIndex, ChartSettings aSettings)
    {
        super(frame, true);
        setTitle("Custom Note");
        // Closing through the title bar disposes without calling handleAction, so the note store
        // is not updated on that path.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        settings = aSettings;

        chartPanel = panel;
        owner = frame;
        index = aIndex;

        // Rows count down from topLevel, so with topLevel 1000 a click on row 5 gives price 995.
        int intPrice = chartPanel.data.topLevel - yCoord;
        note = chartPanel.getUpdater(index).getNote(intPrice);

        // No note at that price, so a new one takes its style from the saved custom-note defaults.
        if (note == null)
        {
            note = new Note();
            note.price = intPrice;
            note.alignment = Alignment.valueOf(settings.getCustomNoteSettings().getAlign());
            note.textColor = new Color(settings.getCustomNoteSettings().getForeground());
            note.backgroundColor = new Color(settings.getCustomNoteSettings().getBackground());
        }

        price = (chartPanel.data.topLevel - yCoord);
        text = note.note;

        // Writing the note's style into settings makes that section the working copy that
        // initListeners, the actions and handleAction read. For an existing note it also makes
        // that style the default for the next new note.
        settings.getCustomNoteSettings().setAlign(note.alignment.name());
        settings.getCustomNoteSettings().setForeground(note.textColor.getRGB());
        settings.getCustomNoteSettings().setBackground(note.backgroundColor.getRGB());
        AppSettings2.getInstance().updateChartSettings(settings);

        priceLabel = new JLabel("Price:");
        // The model spans the full int range with step 1, so each arrow click moves the note by
        // one price unit.
        priceSpinner = new JSpinner(new SpinnerNumberModel(price, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
        // The same ScaledValueLabel serves as editor and as change listener, so its display
        // follows the spinner value.
        ScaledValueLabel priceSpinnerEditor = new ScaledValueLabel(this, priceSpinner, chartPanel);
        priceSpinner.setEditor(priceSpinnerEditor);
        priceSpinner.addChangeListener(priceSpinnerEditor);
        priceSpinner.addChangeListener(new NoteSpinnerListener(this));
        noteLabel = new JLabel("Note:");
        noteArea = new NoteTextArea(this, text);
        previewLabel = new NotePreviewLabel(this, "<< Preview >>");
        previewLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        previewLabel.setOpaque(true);
        alignLabel = new JLabel("Align:");
        // Each toggle has its own AlignAction, and those actions clear the other two toggles, so
        // the three act as one choice without a ButtonGroup.
        leftAlignButton = new JToggleButton(new AlignAction(this, AlignOption.left));
        centerAlignButton = new JToggleButton(new AlignAction(this, AlignOption.center));
        rightAlignButton = new JToggleButton(new AlignAction(this, AlignOption.right));
        foregroundLabel = new JLabel("Foreground Color:");
        // The dialog is passed twice: once as the dialog whose colour is edited and once as the
        // parent the chooser is centred on.
        foregroundButton = new JButton(new ColorAction(this, ColorTarget.foreground, this));
        backgroundLabel = new JLabel("Background Color:");
        backgroundButton = new JButton(new ColorAction(this, ColorTarget.background, this));
        okButton = new JButton(new DialogButtonAction(this, ButtonType.ok));
        cancelButton = new JButton(new DialogButtonAction(this, ButtonType.cancel));
        deleteButton = new JButton(new DialogButtonAction(this, ButtonType.delete));
        // Enter triggers OK only where no component consumes it; the note area, as a JTextArea,
        // does consume it.
        CustomNoteDialog.this.getRootPane().setDefaultButton(okButton);
        // This must run after every widget above exists, because it sets the text, preview,
        // toggles and colour buttons.
        initListeners();

        JPanel pane = (JPanel) getContentPane();
        pane.setLayout(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The Input tab holds price and note text; the Style tab holds the preview, the alignment
        // toggles and the colour buttons.
        JTabbedPane tabbedPane = new JTabbedPane();

        JPanel inputPanel = new JPanel(new GridBagLayout());
        inputPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, 5);
        inputPanel.add(priceLabel, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        inputPanel.add(priceSpinner, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(5, 0, 5, 5);
        inputPanel.add(noteLabel, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 0, 5, 0);
        c.weightx = 1.0;
        // Only the note area has weights, so it takes any spare space in the Input tab.
        c.weighty = 1.0;
        inputPanel.add(new NoteScrollPane(this, noteArea), c);
        tabbedPane.addTab("Input", inputPanel);

        JPanel stylePanel = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The preview spans all four columns, above the Align label and the three toggles.
        c.gridwidth = 4;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 0, 0, 0);
        stylePanel.add(previewLabel, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, 5);
        stylePanel.add(alignLabel, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(5, 0, 5, 5);
        stylePanel.add(leftAlignButton, c);
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 1;
        c.insets = new Insets(5, 0, 5, 5);
        stylePanel.add(centerAlignButton, c);
        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 1;
        c.insets = new Insets(5, 0, 5, 5);
        stylePanel.add(rightAlignButton, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, 5);
        stylePanel.add(foregroundLabel, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        // The colour buttons span the three toggle columns, lining up with the preview's width.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 0, 5, 0);
        stylePanel.add(foregroundButton, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, 5);
        stylePanel.add(backgroundLabel, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 0, 5, 0);
        stylePanel.add(backgroundButton, c);
        tabbedPane.addTab("Style", stylePanel);
        pane.add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(deleteButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        pane.add(buttonPanel, BorderLayout.SOUTH);
        // The size stays fixed, and pack takes it from the preferred sizes, including the fixed
        // ones of NoteScrollPane and NotePreviewLabel.
        setResizable(false);
        pack();
        addWindowListener(new CustomNoteWindowListener(this));
    }

    /**
     * Copies the working state into the widgets: the note area from text, and the preview, toggles
     * and colour buttons from the custom-note settings. It is called once during construction and
     * again after each spinner change.
     */
    final void initListeners()
    {
        noteArea.setText(text);

        CustomNoteSettings customNoteSettings = settings.getCustomNoteSettings();
        // These are Swing constants: 0 is CENTER, 2 is LEFT and 4 is RIGHT, so any alignment other
        // than left or right centres the preview.
        int horizontalAlignment = 0;
        // Alignment.valueOf throws IllegalArgumentException if the stored name matches no
        // constant.
        if (Alignment.valueOf(customNoteSettings.getAlign()) == Alignment.left)
        {
            horizontalAlignment = 2;
        }
        else if (Alignment.valueOf(customNoteSettings.getAlign()) == Alignment.right)
        {
            horizontalAlignment = 4;
        }

        previewLabel.setHorizontalAlignment(horizontalAlignment);
        previewLabel.setForeground(new Color(customNoteSettings.getForeground()));
        previewLabel.setBackground(new Color(customNoteSettings.getBackground()));
        leftAlignButton.setSelected(Alignment.valueOf(customNoteSettings.getAlign()) == Alignment.left);
        centerAlignButton.setSelected(Alignment.valueOf(customNoteSettings.getAlign()) == Alignment.center);
        rightAlignButton.setSelected(Alignment.valueOf(customNoteSettings.getAlign()) == Alignment.right);
        foregroundButton.setBackground(new Color(customNoteSettings.getForeground()));
        backgroundButton.setBackground(new Color(customNoteSettings.getBackground()));
    }

    /**
     * OK copies the working values into the note; Cancel and Delete leave it as it was. Every
     * button then saves the note store to settings, persists it and closes.
     */
    void handleAction(ButtonType action)
    {
        // The price is read before OK overwrites note.price, so a moved note can still be removed
        // from its old price.
        int oldPrice = note.price;
        NoteStore noteUpdater = chartPanel.getUpdater(index);
        switch (action)
        {
            case ok:
                note.price = price;
                note.note = text;
                note.alignment = Alignment.valueOf(settings.getCustomNoteSettings().getAlign());
                note.textColor = new Color(settings.getCustomNoteSettings().getForeground());
                note.backgroundColor = new Color(settings.getCustomNoteSettings().getBackground());
                // Example: editing the note at 995 and spinning to 1000 removes the entry at 995
                // and adds the note at 1000. If the price is unchanged, addNote alone is called.
                if (oldPrice != note.price)
                {
                    noteUpdater.removeNote(oldPrice);
                }
                noteUpdater.addNote(note);
                break;
            case cancel:
                break;
            case delete:
                // oldPrice is the note's stored price, or the clicked price for a note that was
                // never saved.
                noteUpdater.removeNote(oldPrice);
                break;
        }
        // This runs for every button, Cancel included, so the store is written back to settings
        // and persisted each time.
        settings.getCustomNotes().update(index, noteUpdater);
        AppSettings2.getInstance().updateChartSettings(settings);
        // Disposing fires windowClosed in CustomNoteWindowListener.
        dispose();
    }
}
