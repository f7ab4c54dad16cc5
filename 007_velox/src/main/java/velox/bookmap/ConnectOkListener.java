/*
 * Checks the connect dialog's fields in order (host, port, client ID), copying each parsed value
 * into the dialog's static fields and saving port and client ID to their persistent settings. On
 * the first failure it shows an error and returns with the dialog still open and accepted false;
 * only when all pass does it set accepted and hide the dialog.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.common.Utils;

final class ConnectOkListener implements ActionListener {
	private TwsConnectDialog dialog;
    ConnectOkListener(TwsConnectDialog dialog){
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed(ActionEvent ae) {
        TwsConnectDialog _this = dialog;
        _this.accepted = false;
    	_this.hostValue = _this.hostField.getText();
        if (_this.hostValue.isEmpty())
        {
            Utils.showError(_this, "'IP Address' field can't be empty.");
            return;
        }
        else
        {
            try
            {
            	// Parsing comes first, so a port like "abc" throws before the setting is saved; a
            	// valid port stays saved even if the client ID below then fails.
            	_this.portValue = Integer.parseInt(_this.portField.getText());
                _this.twsPortSetting.setValue(_this.portField.getText());
            }
            catch (Exception ee)
            {
                Utils.showError(_this, "'Port' field is not valid.");
                return;
            }
        }
        try
        {
        	_this.clientIdValue = Integer.parseInt(_this.clientIdField.getText());
            _this.twsClientIdSetting.setValue(_this.clientIdField.getText());
        }
        catch (Exception ee)
        {
            Utils.showError(_this, "'Client ID' field is not valid.");
            return;
        }
        _this.accepted = true;
        _this.setVisible(false);
	}
}
