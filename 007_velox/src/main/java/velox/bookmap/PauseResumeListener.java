/*
 * Toggles the random feed with one button whose label tracks the state. A click while it reads
 * "pause" calls connect and relabels it "resume"; otherwise it calls disconnect and relabels it
 * "pause".
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PauseResumeListener implements ActionListener {

    private AppModel feed;
    private RandomFeedWindow window;

    PauseResumeListener(RandomFeedWindow p, AppModel m) {
        window = p;
        feed = m;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (window.pauseButton.getText().equals("pause")) {
            feed.connect();
            window.pauseButton.setText("resume");
        } else {
            feed.disconnect();
            window.pauseButton.setText("pause");
        }
    }
}
