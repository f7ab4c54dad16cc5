package velox.bookmap;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JOptionPane;

import turboactivate.TurboActivate;
import turboactivate.TurboActivateException;

/**
 * Wraps the TurboActivate licensing calls.
 */
public final class Activation
{
    private static boolean assertionsDisabled = !Activation.class.desiredAssertionStatus();

    /**
     * Shows the activation dialog and rechecks the activation.
     */
    public static void activate()
    {
        try
        {
            int attemptsRemaining = 1;
            Frame frame = JOptionPane.getRootFrame();
            LicenseDialog dialog = new LicenseDialog(frame, true, true);
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            Logger2.info("Rechecking if activated = ");
            Features.activated = TurboActivate.IsActivated() && dialog.status == 1;
            if (Features.activated)
            {
                Logger2.info("Activated");
                if (assertionsDisabled || !dialog.isDisplayable())
                {
                    loadFeatures();
                }
                else
                {
                    throw new AssertionError();
                }
            }
            else
            {
                Logger2.info("Closed activation dialog after manual call");
            }
        }
        catch (Exception e)
        {
            handleActivationFailure(e, true);
        }
    }

    /**
     * Returns TurboActivate product key or an error message if an exception occurs
     *
     * @return TurboActivate product key or an error message if an exception occurs
     */
    public static String getProductKey()
    {
        try
        {
            String pKey = TurboActivate.GetPKey();
            return pKey;
        }
        catch (Exception e)
        {
            return e.getMessage();
        }
    }

    /**
     * Returns TurboActivate product key or an empty string if an exception occurs
     *
     * @return TurboActivate product key or an empty string if an exception occurs
     */
    public static String getProductKeyOrEmpty()
    {
        String pKey = "";
        try
        {
            pKey = TurboActivate.GetPKey();
        }
        catch (Exception e)
        {
            Logger2.warn("Can't get license key", e);
        }
        return pKey;
    }

    /**
     * Checks the TurboActivate library for proper configuration.
     *
     * @throws turboactivate.TurboActivateException if something fails
     */
    public static void checkLibrary() throws TurboActivateException
    {
        String userDir = BuildInfo.userDir;
        String folder = userDir + File.separator + "TurboActivate";
        File taFolder = new File(folder);
        if (taFolder.isDirectory())
        {
            TurboActivate.SetTurboActivateFolder(folder);
        }
        String libraryLocation = TurboActivate.GetLibraryLocation();
        File lFile = new File(libraryLocation);
        if (!lFile.exists())
        {
            throw new TurboActivateException("Failed to load activation library");
        }
    }

    /**
     * Checks the activation status of the application.
     */
    public static void verifyGenuine()
    {
        try
        {
            TurboActivate.VersionGUID = "YOUR_VERSION_GUID";
            Logger2.info("Loading activation file...");
            TurboActivate.SetPDetsLocation();
            Logger2.info("Checking if genuine and activation status = ");
            "1".equals(AppSettings.getGeneral2("activator.activation_test_mode"));

            int ONLINE_AND_OFFLINE = 0;
            int gcd = 1;
            String gcdString = AppSettings.getGeneral2("gcd");
            if (gcdString != null)
                gcd = Integer.parseInt(gcdString);
            ActivationStatus status = TurboActivate.IsGenuine(ONLINE_AND_OFFLINE, gcd, false, true);

            Logger2.debug("Activation status: " + status);
            Features.activated = ((ActivationStatus.Genuine == status) || (ActivationStatus.GenuineFeaturesChanged == status) || (ActivationStatus.InternetError == status));
            loadFeatures();
        }
        catch (Exception e)
        {
            Logger2.error("", e);
            handleActivationFailure(e, false);
        }
    }

    /**
     * Reads availability of application features under current activation.
     */
    private static void loadFeatures()
    {
        try
        {
            if (Features.activated)
            {
                Features.expired = isFeatureDateValid("expires");

                if (!Features.expired)
                {
                    Logger2.debug("Expired");
                }

                Features.activated &= Features.expired;
            }

            if (!Features.activated)
            {
                return;
            }

            {
                Features.allowTrading = isFeatureDateValid("Allow_Trading");
                Features.allowLive = isFeatureEnabled("allow_live");
                Features.allowRecording = isFeatureDateValid("Allow_Recording");
                Features.allowPlaintextReplay = isFeatureEnabled("allow_plaintext_replay");
                Features.allowQuant = isFeatureDateValid("allow_quant");
                Features.allowOrdersRecording = Features.allowRecording & isFeatureDateValid("Allow_OrdersRecording");

                BrokerCatalog.allowNt = isFeatureEnabled("Allow_NT");
                BrokerCatalog.allowCqg = isFeatureEnabled("Allow_CQG");
                BrokerCatalog.allowIqFeed = isFeatureEnabled("Allow_IQFEED");
                BrokerCatalog.allowRithmic = isFeatureEnabled("Allow_Rithmic");
                BrokerCatalog.allowS5 = isFeatureEnabled("Allow_S5");
                BrokerCatalog.allowTws = isFeatureEnabled("Allow_TWS");
                BrokerCatalog.allowTt = isFeatureEnabled("TT");

                MarketFeatures.allowNanotick = isFeatureDateValid("allow_nanotick");
                MarketFeatures.allowEquities = isFeatureDateValid("allow_equities");

                AppFlags.allowHidden = isFeatureDateValid("Allow_Hidden");
                AppFlags.allowImbalance = isFeatureDateValid("Allow_Imbalance");
                AppFlags.allowLTracker = isFeatureDateValid("Allow_LTracker");
                AppFlags.allowIntrinsic = isFeatureDateValid("allow_intrinsic");
                "1".equals(AppSettings.getGeneral2("correlation"));
                AppFlags.allowJServices = isFeatureDateValid("Allow_JServices");
                AppConfig.refresh();
            }
        }
        catch (Exception e)
        {
            Logger2.warn("error during custom feature check", e);
        }
    }

    /**
     * Returns whether a feature is supported in terms of TurboActivate.
     *
     * @param featureName The feature name.
     * @return Whether or not it is supported.
     * @throws turboactivate.TurboActivateException
     */
    private static boolean isFeatureEnabled(String featureName) throws TurboActivateException
    {
        return "1".equals(TurboActivate.GetFeatureValue(featureName));
    }

    /**
     * Returns whether a feature is supported on date in terms of TurboActivate.
     *
     * @param featureName The feature name.
     * @return Whether or not it is supported.
     * @throws turboactivate.TurboActivateException
     */
    private static boolean isFeatureDateValid(String featureName) throws TurboActivateException
    {
        String date = TurboActivate.GetFeatureValue(featureName);
        return TurboActivate.IsDateValid(date, 1);
    }

    /**
     * Checks whether or not a license key is valid and activates it.
     *
     * @param key The license key.
     * @throws Exception
     */
    public static void activateKey(String key) throws Exception
    {
        if (TurboActivate.IsActivated())
        {
            deactivate(true);
        }

        boolean isPkeyValid = TurboActivate.IsProductKeyValid();
        if (!isPkeyValid || !TurboActivate.GetPKey().equals(key))
        {
            Logger2.info("Checking and saving new key");
            if (!TurboActivate.CheckAndSavePKey(key))
            {
                throw new Exception("The product key is not valid.");
            }
        }

        Logger2.info("Trying to activate the key...");

        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenDim = tk.getScreenSize();
        String screenSize = screenDim.width + "x" + screenDim.height;
        int ppi = tk.getScreenResolution();

        // Activation metadata: OS name and architecture, Java version, screen size and DPI
        String userExtraString =
                String.format("%s %s; %s; %s at %s DPI",
                        System.getProperty("os.name"),
                        System.getProperty("os.arch"),
                        System.getProperty("java.version"),
                        screenSize,
                        ppi);

        // Truncate it to 254 characters
        if (userExtraString.length() > 254)
            userExtraString = userExtraString.substring(0, 254);

        TurboActivate.Activate(userExtraString);

        Logger2.info("Trying to check expiration date...");
        if (!isFeatureDateValid("expires"))
        {
            throw new Exception("This product key is expired.");
        }
    }

    /**
     * Deactivates the product key locally.
     *
     * @param force If <code>true</code>, deactivates even when not marked as activated.
     */
    public static void deactivate(boolean force)
    {
        try
        {
            if (Features.activated || force)
            {
                TurboActivate.Deactivate();
                Features.activated = false;
            }
            else
            {
                Logger2.info("Can't deactivate because not activated yet");
            }
        }
        catch (TurboActivateException e)
        {
            Logger2.error("Deactivation failed", e);
        }
    }

    /**
     * Shows a message when an activation error occurs and exits the client
     * unless only the current attempt is cancelled.
     *
     * @param e       The exception indicating the error.
     * @param partial If <code>true</code>, returns instead of exiting.
     */
    public static void handleActivationFailure(Exception e, boolean partial)
    {
        Logger2.info("Activation failed");

        ActivationDialogs.showActivationError(e, partial);

        if (partial)
        {
            Logger2.info("Cancel");
            return;
        }
        Logger2.info("Exit");
        System.exit(1);
    }

    public static String getActivationStatus()
    {
        return Features.activated ? "Activated" : "Not activated";
    }
}
