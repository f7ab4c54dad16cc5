/*
 * Top of the bean tree: JSData, then Contracts, then each Contract.
 */
package velox.js.beans;

public class JSDataRoot
{
	private velox.js.beans.JSData JSData;

	public velox.js.beans.JSData getJSData()
	{
		return JSData;
	}
}
