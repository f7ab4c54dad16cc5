package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JButton;

public final class RandomFeedWindow extends CqgBookMapFrame {

    // ---------- Properties and variables -----------------------------------
    JButton pauseButton = new JButton("resume");

// ---------- Public methods ----------------------------------------------
    public RandomFeedWindow(AppModel p) {
        super(p);
	platformName = "Random";
        // The button is added as "resume" and only becomes "pause" once its listener is attached.
        setTitle(ActivationDialogs.applicationName + " Random");
        ((AddInstrumentPanel2) toolBar).add(pauseButton, BorderLayout.EAST);
        pauseButton.addActionListener(new PauseResumeListener(this, p));
        // PauseResumeListener reads this text to decide what a click does, so it must stay "pause"
        // or "resume".
        pauseButton.setText("pause");
        // The random feed has nothing to connect to, so instruments can be added at once.
        setConnected(true);
    }

}
