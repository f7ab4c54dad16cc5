/*
 * Checkbox whose setSelected call also enables or disables the owning dialog's interval combo to
 * match the new selection.
 */
package velox.bookmap;

import javax.swing.JCheckBox;

final class AdjustTimeCheckBox extends JCheckBox {
    private AutoContrastDialog owner;
    AdjustTimeCheckBox(AutoContrastDialog owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public final void setSelected(boolean enabled) {
        super.setSelected(enabled);
        this.owner.intervalCombo.setEnabled(enabled);
    }
}
