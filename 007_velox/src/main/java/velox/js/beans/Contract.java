/*
 * One contract record whose capitalised field names mirror its data's keys; Type is stored but has
 * no getter.
 */
package velox.js.beans;

public class Contract
{
	private String Type;
	private String Symbol;
	private String Date;
	private String Description;
	private Indicators Indicators;

	public String getSymbol()
	{
		return Symbol;
	}

	public String getDate()
	{
		return Date;
	}

	public String getDescription()
	{
		return Description;
	}

	public velox.js.beans.Indicators getIndicators()
	{
		return Indicators;
	}
}
