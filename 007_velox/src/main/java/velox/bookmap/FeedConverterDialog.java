/*
 * Dialog that drives a batch feed conversion. When the window opens, its listener asks for files
 * and starts a ConversionTask thread, which reads selectedFiles and the flags here and posts
 * status, progress and completion back into the label, bar and button. cancelled is the only stop
 * signal the worker reads, and dispose sets it. recordUnencrypted is read from settings once, in
 * the constructor, and picks both the file pattern the chooser offers and the output format.
 */
package velox.bookmap;

import java.awt.Frame;
import java.awt.Point;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public final class FeedConverterDialog extends EscapableDialog
{
    /**
     * Set by the window-open listener from the file chooser and null until then. The worker, the
     * status task and the remove button all read it later.
     */
    File[] selectedFiles;
    Thread conversionThread;
    /**
     * Written on the event thread and checked by the conversion thread between files and between
     * lines.
     */
    boolean cancelled;
    boolean recordUnencrypted;

    JButton removeOldButton;
    JLabel statusLabel;
    JProgressBar progressBar;

    public FeedConverterDialog(Frame owner, boolean forOpen)
    {
        super(owner, true);

        selectedFiles = null;
        cancelled = false;

        progressBar = new JProgressBar();
        statusLabel = new JLabel();
        removeOldButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Feed convertor");

        setLocation(new Point(200, 150));

        addWindowListener(new FeedWindowOpenListener(this));

        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setText("Select file");

        removeOldButton.setText("Remove old files");
        // Stays disabled until CompletionTask enables it, so source files can only be removed
        // after the conversion loop has ended.
        removeOldButton.setEnabled(false);
        removeOldButton.setName(""); // NOI18N
        removeOldButton.addActionListener(new RemoveOldFilesListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(removeOldButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                        .addComponent(statusLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    )
                    .addContainerGap()
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(6, 6, 6)
                    .addComponent(statusLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(removeOldButton)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
        );

        pack();

        // Only the exact value "1" turns it on; that value is then also copied into a system
        // property.
        recordUnencrypted = "1".equals(AppSettings.getGeneral2("record_unencrypted"));
        if (recordUnencrypted)
            System.setProperty("record_unencrypted", "1");
    }

    @Override
    public final void dispose()
    {
        // Set before the super call, so a running conversion stops at its next line and deletes
        // its partial output, whether the user closes the window or the empty-selection path
        // disposes it.
        cancelled = true;
        super.dispose();
    }
}
