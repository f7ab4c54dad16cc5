package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Message;

/**
 * Provides an easy access to Event indicator bitfield
 */
public class EventIndicator extends BitmapField
{
	/**
	 * Initializes event indicator from message
	 * 
	 * @param msg
	 *            Message containing the event indicator field (tag 5799)
	 */
	public EventIndicator(Message msg) throws FieldNotFoundException
	{
		// FieldNotFoundException from reading the field is propagated to the caller.
		super(msg, 5799);
	}

	/**
	 * Checks if “End of Trades” bit is set
	 */
	public boolean isEndOfTrades()
	{
		return get(0);
	}

	/**
	 * Checks if “End of Electronic Volume” bit is set
	 */
	public boolean isEndOfElectronicVolumes()
	{
		return get(1);
	}

	/**
	 * Checks if “End of Real Quotes” bit is set
	 */
	public boolean isEndOfRealQuotes()
	{
		return get(2);
	}

	/**
	 * Checks if “End of Daily Statistics” bit is set
	 */
	public boolean isEndOfStatistic()
	{
		return get(3);
	}

	/**
	 * Checks if “End of Implied Quotes” bit is set
	 */
	public boolean isEndOfImpliedQuotes()
	{
		return get(4);
	}

	/**
	 * Checks if “Message Recovered” bit is set
	 */
	public boolean isMessageRecovered()
	{
		return get(5);
	}

	/**
	 * Checks if “End of Event” bit is set
	 */
	public boolean isEndOfEvent()
	{
		// Bit 6 has no named accessor; bit 7 is End of Event.
		return get(7);
	}

	/**
	 * @return True if any bit is set and neither bit 5 nor bit 6 is set, otherwise false
	 */
	public boolean isEndOfAny()
	{
		// Bits 5 and 6 veto the result: 0x21 (End of Trades plus Message Recovered) gives false,
		// while 0x80 (End of Event alone) gives true.
		return any() && !get(5) && !get(6);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		String sep = "";
		sb.append("Events [");
		if (isEndOfTrades())
		{
			sb.append(sep).append("END_OF_TRADES");
			sep = ", ";
		}
		if (isEndOfElectronicVolumes())
		{
			sb.append(sep).append("END_OF_ELECTRONIC_VOLUMES");
			sep = ", ";
		}
		if (isEndOfRealQuotes())
		{
			sb.append(sep).append("END_OF_REAL_QUOTES");
			sep = ", ";
		}
		if (isEndOfStatistic())
		{
			sb.append(sep).append("END_OF_STATISTICS");
			sep = ", ";
		}
		if (isEndOfImpliedQuotes())
		{
			sb.append(sep).append("END_OF_IMPLIED_QUOTES");
			sep = ", ";
		}
		if (isMessageRecovered())
		{
			sb.append(sep).append("MESSAGE_RECOVERED");
			sep = ", ";
		}
		if (isEndOfEvent())
		{
			// Last entry, so no separator follows. Bit 6 and bits above 7 are never listed.
			sb.append(sep).append("END_OF_EVENT");
		}
		sb.append("]");
		return sb.toString();
	}
};
