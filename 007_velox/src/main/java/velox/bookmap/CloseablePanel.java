/*
 * Pairs a text label with a close button in one row; the panel adds no close behaviour itself, so
 * callers attach listeners to closeButton.
 */
package velox.bookmap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class CloseablePanel extends JPanel {

 
    public AnimatedButton label;
    protected JButton closeButton;

    protected CloseablePanel(String s)
      {
        label = new AnimatedButton();
        closeButton = new JButton();
        
        GridBagLayout layout = new GridBagLayout();
        // The label column takes all extra width while the button column keeps its preferred
        // width.
        layout.columnWeights = (new double[] {
          1.0, 0.0
        });
        setLayout(layout);
        label.setText(s);        
        closeButton.setIcon(new ImageIcon(getClass().getResource("/resources/icons/cursors/1385009080__close.png")));        
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        add(label, constraints);
        add(closeButton);
      }
  }
