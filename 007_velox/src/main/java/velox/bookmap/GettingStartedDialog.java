/*
 * Shows a step-by-step guide dialog with a title, an image and a description for each step, and
 * moves between steps with an animated screen transition. The step texts and image paths sit in
 * three static parallel lists indexed by the GuideStep ordinal of the current step. The Next
 * button's listener drives the advance, and the timing framework's ScreenTransition calls back
 * setupNextScreen, which clears the content panel and rebuilds it for the current step. Each
 * layout pass also attaches a combined slide and fade-in effect to the panel that holds the image
 * and text.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.transitions.EffectsManager;
import org.jdesktop.animation.transitions.EffectsManager.TransitionType;
import org.jdesktop.animation.transitions.ScreenTransition;
import org.jdesktop.animation.transitions.TransitionTarget;
import org.jdesktop.animation.transitions.effects.CompositeEffect;
import org.jdesktop.animation.transitions.effects.FadeIn;

/**
 * Takes care of the Getting Started dialog.
 *
 */
public class GettingStartedDialog implements TransitionTarget {
    /**
     * Package-private, like transition, animator and step, so the Next button's listener can reach
     * them.
     */
    final JDialog dialog;
    private JPanel contentPanel;
    private JLabel titleLabel;
    private JLabel iconLabel;
    private JTextArea descriptionArea;
    private JButton nextButton;
    ScreenTransition transition;
    private CompositeEffect effect;
    private JPanel transitionPanel;
    Animator animator;
    /**
     * The current step; its ordinal indexes titles, imagePaths, descriptions and stepRadios.
     */
    GuideStep step = GuideStep.First;

    /**
     * The three lists are parallel: entry i of each describes the step whose ordinal is i, so each
     * holds four entries.
     */
    private static final ArrayList<String> titles;
    private static final ArrayList<String> imagePaths;
    private static final ArrayList<String> descriptions;

    static {
        titles =
            new ArrayList<String>(Arrays.asList("General Orientation", "Order Handling",
                "Contrast Control", "Enabling DepthView connection to Interactive Brokers TWS"));

        imagePaths =
            new ArrayList<String>(Arrays.asList("get-started/Get Started A.png",
                "get-started/Get Started B.png", "get-started/Get Started C.png", "get-started/04-API.png"));

        descriptions =
            new ArrayList<String>(
                Arrays
                    .asList(
                        "Using a configurable color scheme DepthView chart presents the current and historical order book size. The brighter the color of a given price level the bigger the order size at that price level.",
                        "Instantaneously translate market analysis into trading action using DepthView one click trading. Left click for buy orders, right click for sell orders and mid click to cancel pending orders.",
                        "Configurable automatic contrast adjustment",
                        "Open TWS configuration and select the checkbox 'Enable ActiveX and Socket Clients'"));
    }

    /**
     * Refilled by createStepPanel on every layout pass, so it always holds the radios currently on
     * screen.
     */
    private final ArrayList<AbstractButton> stepRadios = new ArrayList<AbstractButton>();

    /**
     * Creates and initializes dialog.
     */
    public GettingStartedDialog() {
        dialog = new JDialog();
        dialog.setTitle("Getting Started - " + titles.get(GuideStep.First.ordinal()));
        titleLabel = new JLabel(titles.get(GuideStep.First.ordinal()));
        Font titleFont = titleLabel.getFont();
        // Title font is the default label font enlarged by 4 points.
        titleLabel.setFont(titleFont.deriveFont(titleFont.getSize() + 4.0f));
        titleLabel.setBorder(new EmptyBorder(7, 11, 7, 11));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

        ImageIcon icon = ActivationDialogs.loadIcon(imagePaths.get(GuideStep.First.ordinal()));
        iconLabel = new JLabel(icon);

        // Two rows with word wrapping; made non-focusable so keyboard focus stays on the Next
        // button.
        descriptionArea = new JTextArea(descriptions.get(GuideStep.First.ordinal()));
        descriptionArea.setRows(2);
        descriptionArea.setEditable(false);
        descriptionArea.setOpaque(false);
        descriptionArea.setBorder(new EmptyBorder(10, 111, 1, 111));
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setFocusable(false);
        nextButton = new JButton("Next");
        // Must run before the ScreenTransition is created, because buildLayout is what assigns
        // contentPanel, as the assert below checks.
        buildLayout();

        // Dispose the dialog when it is closed.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Advance to the next step on click
        nextButton.addActionListener(new ModeToggleListener2(this));
        // As default button, Next also fires when Enter is pressed anywhere in the dialog.
        dialog.getRootPane().setDefaultButton(nextButton);

        assert contentPanel != null;

        // 600 ms transition; 0.2 and 0.4 are the fractions of that time spent speeding up and
        // slowing down.
        animator = new Animator(600);
        animator.setAcceleration(0.2f);
        animator.setDeceleration(0.4f);
        transition = new ScreenTransition(contentPanel, this, animator);
    }

    /**
     * Displays the dialog.
     */
    public final void showDialog() {
        // pack sizes the dialog from its preferred sizes, and centering comes after so the final
        // size is known.
        dialog.setResizable(false);
        dialog.pack();

        ActivationDialogs.centerWindow(dialog);
        dialog.setVisible(true);
    }

    /**
     * Transition callback: everything is removed from the content panel, then the labels are
     * updated for the current step and the whole layout is rebuilt.
     */
    public void setupNextScreen() {
        contentPanel.removeAll();
        titleLabel.setText(titles.get(step.ordinal()));
        dialog.setTitle("Getting Started - " + titles.get(step.ordinal()));
        iconLabel.setIcon(ActivationDialogs.loadIcon(imagePaths.get(step.ordinal())));
        descriptionArea.setText(descriptions.get(step.ordinal()));
        stepRadios.get(step.ordinal()).setSelected(true);
        // Only the last step relabels the button; earlier steps keep the text "Next".
        if (GuideStep.Last == step) {
            nextButton.setText("Finish");
        }

        buildLayout();
        // Focus goes back to Next because the rebuild replaced the panel it sat in.
        nextButton.requestFocusInWindow();
    }

    /**
     * Creates the layout for the dialog.
     */
    private void buildLayout() {
        dialog.setLayout(new BorderLayout());
        // The dialog's default content pane is a JPanel, so the cast holds; the transition
        // animates this panel.
        contentPanel = (JPanel) dialog.getContentPane();
        transitionPanel = new JPanel(new BorderLayout());

        transitionPanel.add(iconLabel, BorderLayout.CENTER);
        transitionPanel.add(descriptionArea, BorderLayout.SOUTH);

        // The slide offset comes from the icon label's current width, which is 0 before the dialog
        // has first been laid out.
        LocationEffect slideReveal = new LocationEffect(this, iconLabel.getWidth(), 0);
        FadeIn fade = new FadeIn();
        effect = new CompositeEffect(slideReveal);
        effect.addEffect(fade);

        // APPEARING means the effect runs when this new panel shows up in the next screen of the
        // transition.
        EffectsManager.setEffect(transitionPanel, effect, TransitionType.APPEARING);
        contentPanel.add(transitionPanel, BorderLayout.CENTER);

        GridBagLayout gbl_buttonPanel = new GridBagLayout();
        // Both columns are at least 80 px wide; only column 0 has weight, so it takes all extra
        // width and the Next button stays at the right.
        gbl_buttonPanel.columnWidths = new int[] {80, 80};
        gbl_buttonPanel.columnWeights = new double[] {1.0, 0.0};
        JPanel buttonPanel = new JPanel(gbl_buttonPanel);

        buttonPanel.setBorder(new EmptyBorder(11, 11, 11, 11));
        buttonPanel.add(createStepPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(nextButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    private JPanel createStepPanel() {
        GridBagLayout gbl_stepPanel = new GridBagLayout();
        gbl_stepPanel.columnWidths = new int[] {0, 0, 0, 0, 0, 0};
        gbl_stepPanel.rowHeights = new int[] {0, 0};
        // The tiny weights on the trailing column and row are the only non-zero ones, so they
        // absorb spare space and keep the radios packed together.
        gbl_stepPanel.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
        gbl_stepPanel.rowWeights = new double[] {0.0, 1.0E-4};
        JPanel stepPanel = new JPanel(gbl_stepPanel);
        ButtonGroup stepGroup = new ButtonGroup();

        // The radios are disabled and serve only as a progress marker, placed in grid columns 1 to
        // 3.
        for (int i = 0; i < 3; i++) {
            JRadioButton stepRadio = new JRadioButton();
            stepRadio.setBorder(new EmptyBorder(0, 5, 0, 5));
            stepRadio.setEnabled(false);
            stepPanel.add(stepRadio, new GridBagConstraints(i + 1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
            stepGroup.add(stepRadio);
        }

        stepRadios.clear();
        // ButtonGroup lists its buttons in the order they were added, so radio i matches the step
        // whose ordinal is i.
        stepRadios.addAll(Collections.list(stepGroup.getElements()));
        stepRadios.get(step.ordinal()).setSelected(true);
        return stepPanel;
    }
}
