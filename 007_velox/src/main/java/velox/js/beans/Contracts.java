/*
 * Wraps the contract list; getContract returns it as filled, possibly null.
 */
package velox.js.beans;

import java.util.List;

public class Contracts
{
	private List<Contract> Contract;

	public List<Contract> getContract()
	{
		return Contract;
	}
}
