/*
 * Keeps the contrast dialog's black cut-off controls in step with a checkbox. Selecting it
 * disables the slider, enables the typed field and its apply button, and applies the field at
 * once.
 */
package velox.bookmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BlackCutOffListener implements ItemListener {

    private AutoContrastDialog owner;

    BlackCutOffListener(AutoContrastDialog p) {
        owner = p;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        boolean auto = evt.getStateChange() == ItemEvent.SELECTED;
        owner.blackPercentSlider.setEnabled(!auto);
        owner.blackCutOffField.setEnabled(auto);
        owner.blackApply.setEnabled(auto);
        if (auto) {
            owner.checkBlackCutOffField();
            owner.applyBlackCutOff();
        } else {
            String black = owner.blackCutOffField.getText().trim();
            boolean differs;
            try {
                // Empty or unparsable text counts as differing, so after deselecting, the field
                // always holds a number. For example, " 40 " trims to "40" and is rewritten only
                // if the stored black cut-off is not 40.
                differs = black.isEmpty() || Integer.parseInt(black) != owner.settings.getAutoContrast().getBlackCutOff();
            } catch (NumberFormatException e) {
                differs = true;
            }
            if (differs) {
                owner.blackCutOffField.setText(String.valueOf(owner.settings.getAutoContrast().getBlackCutOff()));
            }
        }
    }
}
