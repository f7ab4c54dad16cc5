/*
 * Status row with a data-mode label on the left and a trading-mode label on the right, 10 px
 * apart; both start with fixed text.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

final class StatusPanel2 extends JPanel {
    JLabel dataLabel;
    JLabel tradingLabel;

    StatusPanel2()
      {
        dataLabel = new JLabel("Data: Replayed");
        tradingLabel = new JLabel("Trading: Simulated  ");
        setLayout(new BorderLayout(10, 0));
        add(dataLabel, "West");
        add(tradingLabel, "East");
      }
  }
