/*
 * Holds the value list and its Count string.
 */
package velox.js.beans;

import java.util.ArrayList;
import java.util.List;

public class Values
{
	private String Count;
	private List<velox.js.beans.Value> Value;

	public List<velox.js.beans.Value> getValue()
	{
		assert Value != null || "0".equals(Count);
		// A missing list returns a fresh empty list; the assert, active only with -ea, expects
		// Count "0".
		if (Value == null)
		{
			return new ArrayList<Value>();
		}
		return Value;
	}
}
