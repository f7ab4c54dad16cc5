/*
 * Keeps the contrast dialog's white cut-off controls in step with a checkbox. Selecting it
 * disables the slider, enables the typed field and its apply button, and applies the field at
 * once.
 */
package velox.bookmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WhiteCutOffListener implements ItemListener {

    private AutoContrastDialog owner;

    WhiteCutOffListener(AutoContrastDialog p) {
        owner = p;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        boolean auto = evt.getStateChange() == ItemEvent.SELECTED;
        owner.whitePercentSlider.setEnabled(!auto);
        owner.whiteCutOffField.setEnabled(auto);
        owner.whiteApply.setEnabled(auto);
        if (auto) {
            owner.checkWhiteCutOffField();
            owner.applyWhiteCutOff();
        } else {
            String white = owner.whiteCutOffField.getText().trim();
            boolean differs;
            try {
                // Empty or unparsable text counts as differing, so after deselecting, the field
                // always holds a number. For example, " 90 " trims to "90" and is rewritten only
                // if the stored white cut-off is not 90.
                differs = white.isEmpty() || Integer.parseInt(white) != owner.settings.getAutoContrast().getWhiteCutOff();
            } catch (NumberFormatException e) {
                differs = true;
            }
            if (differs) {
                owner.whiteCutOffField.setText(String.valueOf(owner.settings.getAutoContrast().getWhiteCutOff()));
            }
        }
    }
}
