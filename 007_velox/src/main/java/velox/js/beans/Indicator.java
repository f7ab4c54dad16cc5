/*
 * One named indicator with its Values; Id and Style lack getters.
 */
package velox.js.beans;

public class Indicator
{
	private String Id;
	private String Name;
	private String Style;
	private Values Values;

	public String getName()
	{
		return Name;
	}

	public velox.js.beans.Values getValues()
	{
		return Values;
	}
}
