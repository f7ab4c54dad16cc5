/*
 * Contract each study panel meets for StudiesConfigDialog: a tab title, a content component, a
 * description, and an active flag that the dialog gates with isSupported.
 */
package velox.bookmap;

import javax.swing.JComponent;

public interface StudyConfigurable {
	boolean isSupported();
	
	boolean isActive2();
	void setActive2(boolean flag);
	
	String getTitle();
	JComponent getComponent();
	String getDescription();
}
