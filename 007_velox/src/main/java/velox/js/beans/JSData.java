/*
 * Middle level of the bean tree, holding the Contracts object.
 */
package velox.js.beans;

public class JSData
{
	private velox.js.beans.Contracts Contracts;

	public velox.js.beans.Contracts getContracts()
	{
		return Contracts;
	}
}
