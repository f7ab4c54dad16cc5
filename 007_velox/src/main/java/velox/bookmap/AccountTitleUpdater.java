/*
 * Puts the active account name in the main window title and stores the name, account number and
 * brokerage number as general application settings.
 */
package velox.bookmap;

final class AccountTitleUpdater implements TripleStringCallback {
    private MainWindow sessionListener;
    
    AccountTitleUpdater(MainWindow window) {
        this.sessionListener = window;
    }
    
    @Override
    public final void accept(final String name, final String id, final String brokerage_id) {
        this.sessionListener.frame.setTitle("Account: " + name);
        AppSettings.setGeneral("active_account_name", name);
        AppSettings.setGeneral("active_account_number", id);
        AppSettings.setGeneral("active_account_brokerage_number", brokerage_id);
    }
}
