/*
 * Holds the indicator list; Count and View have no getters.
 */
package velox.js.beans;

import java.util.List;

public class Indicators
{
	private String Count;
	private String View;
	private List<Indicator> Indicator;

	public List<Indicator> getIndicator()
	{
		return Indicator;
	}
}
