/*
 * One display value; SerializedName maps the capitalised data keys to camel-case fields holding
 * text, colours, content and three boolean marks.
 */
package velox.js.beans;

import com.google.gson.annotations.SerializedName;

public class Value
{
	@SerializedName("Id")
	private String id;

	@SerializedName("Name")
	private String name;

	@SerializedName("Legend")
	private String legend;

	@SerializedName("Label")
	private String label;

	@SerializedName("ForeColor")
	private String foreColor;

	@SerializedName("BackColor")
	private String backColor;

	@SerializedName("Content")
	private String content;

	@SerializedName("R")
	private boolean rMark;

	@SerializedName("CP")
	private boolean cpMark;

	@SerializedName("CN")
	private boolean cnMark;

	public String getName()
	{
		return name;
	}

	public String getForeColor()
	{
		return foreColor;
	}

	public String getBackColor()
	{
		return backColor;
	}

	public String getContent()
	{
		return content;
	}

	public String getTextWithMarks()
	{
		// Marks are appended in the order R, CP, CN, each after a space; for example, label "Buy"
		// with R and CN gives "Buy R CN". Null text stays null with no marks.
		String text = getText();
		if (text != null)
		{
			if (rMark)
			{
				text += " R";
			}

			if (cpMark)
			{
				text += " CP";
			}

			if (cnMark)
			{
				text += " CN";
			}
		}

		return text;
	}

	public String getText() {
		// The label wins, and legend is used only when label is null, even if legend is null too.
		return label == null ? legend : label;
	}

	public boolean isR()
	{
		return rMark;
	}
}
