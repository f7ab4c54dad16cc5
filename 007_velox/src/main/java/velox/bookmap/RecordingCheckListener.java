/*
 * Recording-toggle handler that resets the button's selection to BuildInfo.ninjaRecording after
 * each click, so it shows that flag rather than the click.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

final class RecordingCheckListener implements ActionListener
{
    private JRadioButton recordingButton;

    RecordingCheckListener(BookMapFrame frame, JRadioButton recordingButton)
    {
        this.recordingButton = recordingButton;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        this.recordingButton.setSelected(BuildInfo.ninjaRecording);
    }
}
