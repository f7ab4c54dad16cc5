/*
 * Checked exception for a template missing by numeric id or by name; whichever was not given is
 * left as null for the name or -1 for the id.
 */
package biz.norvomex.cme.sbe;

public class TemplateNotFoundException extends Exception {
	private final int templateId;
	private final String templateName;

	TemplateNotFoundException(int templateId) {
		super("Template " + templateId + " does not exist");
		this.templateId = templateId;
		this.templateName = null;
	}

	TemplateNotFoundException(String templateName) {
		super("Template " + templateName + " does not exist");
		this.templateName = templateName;
		this.templateId = -1;
	}


	public int getId() {
		return templateId;
	}

	public String getName() {
		return templateName;
	}
}
