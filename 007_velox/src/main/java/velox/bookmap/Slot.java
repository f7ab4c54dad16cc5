package velox.bookmap;

/**
 * Associates a {@link Tracker} with a from/to range
 */
final class Slot
{
	/**
	 * Fixed for the slot's lifetime. from and to can be changed later.
	 */
	final Tracker listener;
	long from;
	long to;

	public Slot(Tracker listener, long from, long to)
	{
		this.listener = listener;
		this.from = from;
		this.to = to;
	}
}
