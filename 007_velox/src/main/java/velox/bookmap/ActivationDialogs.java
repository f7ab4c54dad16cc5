/*
 * Holds the app's shared dialog and window helpers: activation error and success prompts, the
 * About boxes, icon loading from the classpath, window centring, and a numeric form of the build
 * version. Every dialog uses the application name read once from AppSettings when the class loads.
 * Each About box builds the same text from BuildInfo.version, Activation.getActivationStatus() and
 * Activation.getProductKeyOrEmpty(), and only its first line differs. The class holds no instance
 * state and cannot be instantiated.
 */
package velox.bookmap;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public final class ActivationDialogs {
	/**
	 * Single-button option sets for the activation error dialog; the spaces around each label make
	 * the button wider.
	 */
	private static final Object[] exitOptions = {"   Exit   "};
	private static final Object[] cancelOptions = {"   Cancel   "};
	
	/**
	 * Read once at class load, so a change to the message setting afterwards is not picked up by
	 * any title built here.
	 */
	public static final String applicationName=AppSettings.getMessage("application_name");
	private ActivationDialogs(){}
	
	/**
	 * The leading slash makes the path absolute from the classpath root, so name is a file inside
	 * the icons folder of resources.
	 */
	public static ImageIcon loadIcon(String name) {
		return new ImageIcon(ActivationDialogs.class.getResource("/resources/icons/"+name));
	}

	/**
	 * Centres horizontally and puts the window a little above the middle. For example, a 1920x1080
	 * screen and an 800x400 window give x = (1920-800)/2 = 560 and y = (int)((1080-400)*0.45) =
	 * 306. The window needs its final size before this call, because getSize() is read here.
	 */
	public static void centerWindow(Window frame) {
		Dimension size=frame.getSize();
		Dimension screenSize=frame.getToolkit().getScreenSize();
		frame.setLocation((screenSize.width-size.width)/2, (int)((screenSize.height-size.height)*0.45));
	}
	
	/**
	 * Shows a modal error with the exception message. When attemptsLeft is true the only button is
	 * Cancel, otherwise it is Exit. The choice returned by the dialog is thrown away, so the
	 * caller must decide what happens next.
	 */
	public static void showActivationError(Exception e,boolean attemptsLeft){
		Object[] options;
		if(attemptsLeft){
			options=cancelOptions;
		}
		else{
			options=exitOptions;
		}
		
		// Because an options array is passed, JOptionPane shows those buttons instead of the
		// OK/Cancel pair. A null message from the exception prints as the text "null".
		JOptionPane.showOptionDialog(null, 
				"Check your internet connection or reinstall the app.\nSupport email: support@vendor.example\n\n"
				+"Error details:\n"+e.getMessage()+"\n\n", 
				"Activation Problem - "+applicationName , JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, 
				options, options[0]);
	}
	
	public static void showActivationComplete(){
		JOptionPane.showMessageDialog(null, "Thank you! Your product key is approved. BookMap is ready to use.",
				"Activation Complete - "+applicationName , JOptionPane.PLAIN_MESSAGE);
	}
	
	/**
	 * Each About variant has no parent window, and the version, activation status and key are read
	 * fresh every time it opens.
	 */
	public static void showAboutTtXTrader() {
		JOptionPane.showMessageDialog(null,
			applicationName + " for TT X_TRADER - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
	
	public static void showAboutCqgTrader() {
		JOptionPane.showMessageDialog(null,
			applicationName + " for CQG Trader - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
	
	public static void showAboutBookMap() {
		JOptionPane.showMessageDialog(null,
			applicationName + " - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
	
	public static void showAboutIbTws() {
		JOptionPane.showMessageDialog(null,
			applicationName + " for IB TWS - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
	
	public static void showAboutNinjaTrader() {
		JOptionPane.showMessageDialog(null,
			applicationName + " for NinjaTrader - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
	
	public static void showAboutIqFeed() {
		JOptionPane.showMessageDialog(null,
			applicationName + " for IQFeed - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
	
	public static void showAboutRithmic() {
		JOptionPane.showMessageDialog(null,
			applicationName + " for Rithmic - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
	
	/**
	 * Turns the dotted version into a three-digit int. It strips the dots, pads the result on the
	 * right with zeros up to three characters, then keeps only the first three. For example, "4.3"
	 * gives "43", then "430", then 430, and "4.3.12" gives "4312", then 431. Any character other
	 * than a digit or a dot makes parseInt throw NumberFormatException.
	 */
	public static int getVersionNumber(){
		String version=BuildInfo.version;
		version=version.replaceAll("\\.", "");
		while(version.length()<3)
			version+="0";
		version=version.substring(0, 3);
		return Integer.parseInt(version);
	}
	
	public static void showAboutReplay() {
		JOptionPane.showMessageDialog(null,
			applicationName + " Replay - improve your trading decisions,\n" +
			"learn to understand and interpret an order book.\n" +
			"For more information, please visit:\n" +
			"www.product.example\n\n" +
			"Version: " + BuildInfo.version + "\n" +
			"Activation Status: "+Activation.getActivationStatus()+"\n"+
			Activation.getProductKeyOrEmpty()+"\n"+
			"\n",
			"About - " + applicationName, JOptionPane.INFORMATION_MESSAGE, loadIcon("frame-logo-release-trans.png")
		);
	}
}
