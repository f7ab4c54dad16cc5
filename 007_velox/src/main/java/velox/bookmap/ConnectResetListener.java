package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectResetListener implements ActionListener {
	private TwsConnectDialog dialog;
    ConnectResetListener(TwsConnectDialog dialog){
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed(ActionEvent ae) {
        TwsConnectDialog _this = dialog;
        // Resets host, port and client ID settings to their defaults, then reloads the text fields
        // from them, discarding anything typed but not confirmed.
        _this.twsHostSetting.resetToDefault();
        _this.twsPortSetting.resetToDefault();
        _this.twsClientIdSetting.resetToDefault();
        _this.loadFields();
	}
}
