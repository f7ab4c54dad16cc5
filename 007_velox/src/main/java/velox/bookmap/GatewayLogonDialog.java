/*
 * Logon dialog that also lets the user pick one data source from keys shaped
 * system|gateway|Aggregated or system|gateway|Full. The constructor indexes the keys into systems,
 * a sorted tree that goes from system to gateway to aggregation flag to key. It then fills the
 * system combo and relies on refreshGateways and updateAggregation to keep the gateway combo and
 * the checkbox consistent with the choices above them. The combo listeners also call those two
 * methods, so changing the system refills the gateways, and changing the gateway re-checks which
 * variants exist.
 */
package velox.bookmap;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.TreeMap;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class GatewayLogonDialog extends LogonDialog
{
    public final TreeMap<String, SymbolMap> systems = new TreeMap<>();

    public final JComboBox<String> systemCombo;
    public final JComboBox<String> gatewayCombo;
    public final JCheckBox aggregatedCheckBox;

    public GatewayLogonDialog(Frame owner, String title, String labelUserName,
        String labelPassword, String savedUserName, String[] sourceKeys, String selectedSourceKey)
    {
        super(owner, title, labelUserName, labelPassword, savedUserName);

        // This panel is created during super() constructor, so it's safe to set layout here
        GridBagLayout spacerLayout = new GridBagLayout();

        // The second column starts at the width the user name field got from the super
        // constructor's pack. Weight 1.0 on the first column gives it any extra width.
        spacerLayout.columnWidths = new int[] {0, userNameField.getWidth()};
        spacerLayout.columnWeights = new double[] {1.0, 0};
        spacerPanel.setLayout(spacerLayout);

        final JLabel systemLabel = new JLabel("System:");
        GridBagConstraints gbcSystemLabel = new GridBagConstraints();
        gbcSystemLabel.anchor = GridBagConstraints.WEST;
        gbcSystemLabel.insets = new Insets(12, 0, 0, 5);
        gbcSystemLabel.gridx = 0;
        gbcSystemLabel.gridy = 0;
        spacerPanel.add(systemLabel, gbcSystemLabel);

        systemCombo = new JComboBox<>();
        systemCombo.addActionListener(new SystemComboListener(this));

        GridBagConstraints gbcSystemCombo = new GridBagConstraints();
        gbcSystemCombo.insets = new Insets(12, 0, 0, 0);
        gbcSystemCombo.fill = GridBagConstraints.HORIZONTAL;
        gbcSystemCombo.gridx = 1;
        gbcSystemCombo.gridy = 0;
        spacerPanel.add(systemCombo, gbcSystemCombo);

        final JLabel gatewayLabel = new JLabel("Gateway:");
        GridBagConstraints gbcGatewayLabel = new GridBagConstraints();
        gbcGatewayLabel.anchor = GridBagConstraints.WEST;
        gbcGatewayLabel.insets = new Insets(11, 0, 0, 5);
        gbcGatewayLabel.gridx = 0;
        gbcGatewayLabel.gridy = 1;
        spacerPanel.add(gatewayLabel, gbcGatewayLabel);

        gatewayCombo = new JComboBox<>();
        gatewayCombo.addActionListener(new GatewayComboListener(this));

        GridBagConstraints gbcGatewayCombo = new GridBagConstraints();
        gbcGatewayCombo.insets = new Insets(11, 0, 0, 0);
        gbcGatewayCombo.fill = GridBagConstraints.HORIZONTAL;
        gbcGatewayCombo.gridx = 1;
        gbcGatewayCombo.gridy = 1;
        spacerPanel.add(gatewayCombo, gbcGatewayCombo);

        aggregatedCheckBox = new JCheckBox("Aggregated quotes");
        GridBagConstraints gbcAggregated = new GridBagConstraints();
        gbcAggregated.anchor = GridBagConstraints.WEST;
        gbcAggregated.gridwidth = 2;
        gbcAggregated.insets = new Insets(11, 0, 0, 5);
        gbcAggregated.gridx = 0;
        gbcAggregated.gridy = 2;
        spacerPanel.add(aggregatedCheckBox, gbcAggregated);

        // Each key needs at least three '|'-separated parts, or the indexing throws. For example,
        // S|G|Full is stored under systems[S].entries[G] with flag false, and a later key with the
        // same flag overwrites it.
        for (String key : sourceKeys)
        {
            String[] strings = key.split("\\|");
            String system = strings[0];
            String gateway = strings[1];
            boolean isAgg = "Aggregated".equals(strings[2]);
            assert isAgg || "Full".equals(strings[2]);

            // putIfAbsent followed by get keeps the first map created for each system or gateway,
            // so later keys add to it rather than replace it.
            systems.putIfAbsent(system, new SymbolMap());
            SymbolMap symbolMap = systems.get(system);
            symbolMap.entries.putIfAbsent(gateway, new AggregationVariants());
            AggregationVariants variants = symbolMap.entries.get(gateway);
            variants.linesByAggregation.put(isAgg, key);
        }

        String selectedSystem = null;
        String selectedGateway = null;
        Boolean selectedAgg = null;
        if (selectedSourceKey != null)
        {
            String[] strings = selectedSourceKey.split("\\|");
            // A saved key of any other shape is ignored, leaving all three selections null so the
            // combos keep their defaults.
            if (strings.length == 3)
            {
                selectedSystem = strings[0];
                selectedGateway = strings[1];
                selectedAgg = "Aggregated".equals(strings[2]);
                assert selectedAgg || "Full".equals(strings[2]);
            }
        }

        // The TreeMap yields systems in sorted order. Adding the first item to the empty combo
        // selects it, so the listener refills the gateways while items are still being added.
        for (String system : systems.keySet())
        {
            systemCombo.addItem(system);

            if (system.equals(selectedSystem))
                systemCombo.setSelectedItem(system);
        }

        // Refills the gateways for whichever system ended up selected. The lookup needs a selected
        // system, so at least one source key is required.
        refreshGateways();

        ComboBoxModel<String> gatewayModel = gatewayCombo.getModel();
        // Compares by value; when no gateway matches the saved one, the combo keeps its current
        // entry.
        for (int i = 0; i < gatewayModel.getSize(); i++)
        {
            String s = gatewayModel.getElementAt(i);
            if (s.equals(selectedGateway))
                gatewayCombo.setSelectedIndex(i);
        }
        // Runs before the saved flag is restored because it may disable the box and force its
        // state, so the saved flag is applied only when both variants exist.
        updateAggregation();
        if (aggregatedCheckBox.isEnabled() && selectedAgg != null)
            aggregatedCheckBox.setSelected(selectedAgg);

        pack();
    }

    final void refreshGateways()
    {
        // Needs a selected system that is present in systems; every item in the combo came from
        // its keys.
        String s = (String)systemCombo.getSelectedItem();
        gatewayCombo.removeAllItems();
        // Adds the gateway names in sorted key order.
        systems.get(s).entries.keySet().forEach(gatewayCombo::addItem);
    }

    final void updateAggregation()
    {
        String s = (String)systemCombo.getSelectedItem();
        String s1 = (String)gatewayCombo.getSelectedItem();

        // Either combo can be empty or partway through a refill when a listener fires, so a
        // missing selection skips the update instead of failing the lookups.
        if (s == null || s1 == null)
            return;

        TreeMap<Boolean, String> map = systems.get(s).entries.get(s1).linesByAggregation;
        // With both variants present the user chooses. With only one, the box is locked to it; for
        // example, a lone Full key leaves the box disabled and unchecked.
        if (map.size() == 2)
            aggregatedCheckBox.setEnabled(true);
        else
        {
            aggregatedCheckBox.setEnabled(false);
            aggregatedCheckBox.setSelected(map.containsKey(true));
        }
    }

}
