/*
 * Depth-book socket connection. It sends "w"- and "r"-prefixed commands per symbol and turns each
 * "2" or "Z" line into up to two Level2Listener calls, one per side. Beyond the protocol and
 * client name that the base connect sets, it sends nothing at startup.
 */
package velox.bookmap;

import java.io.IOException;

public final class Level2Connection extends SocketFeedConnection
{
	private Level2Listener listener3;

	public Level2Connection(Level2Listener listener)
	{
		super(LutBuilder.readRegistryInt("Level2Port", 9200), listener);
		this.listener3 = listener;
	}

	public final void watchSymbol(String symbol) throws IOException
	{
		synchronized (sendLock)
		{
			send("w" + symbol);
		}
	}

	public final void unwatchSymbol(String symbol) throws IOException
	{
		synchronized (sendLock)
		{
			send("r" + symbol);
		}
	}

	@Override
	protected final void onConnected()
	{
	}

	@Override
	protected final void onLine(String line) throws WrappedException
	{
		synchronized (readLock)
		{
			String[] fields = line.split(",", -1);
			switch (fields[0])
			{
				case "2":
					handleLevel2(fields);
					break;

				case "Z":
					handleLevel2(fields);
					break;
			}
		}
	}

	private void handleLevel2(String[] fields) throws WrappedException
	{
		String symbol = fields[1];
		String mmid = fields[2];
		String strBidPrice = fields[3];
		String strAskPrice = fields[4];
		String strBidQuantity = fields[5];
		String strAskQuantity = fields[6];
		// Fields 11 and 12 decide which sides are reported, and only the exact value "T" counts.
		// Field 13 can mark only the ask as implied. Prices come from fields 3 and 4, sizes from
		// fields 5 and 6.
		boolean hasBid = "T".equals(fields[11]);
		boolean hasAsk = "T".equals(fields[12]);
		boolean isImpliedAsk = "T".equals(fields[13]);

		int pos = -1;
		// A position comes from mmid values like "MD3", which gives zero-based 2. Any other mmid,
		// or MD followed by non-digits, leaves -1.
		if (mmid.startsWith("MD"))
		{
			try
			{
				pos = Integer.parseInt(mmid.substring(2)) - 1;
			}
			catch (NumberFormatException e)
			{
				Logger2.debug("mmid starts with MD but can't be parsed as a number");
			}
		}

		if (hasBid)
		{
			double price = Double.parseDouble(strBidPrice);
			long quantity = Long.parseLong(strBidQuantity);
			// Precision is the count of decimals as sent, so "4012.25" gives 2, which
			// IqFeedConnection uses for tick detection.
			int decimals = countDecimals(strBidPrice);
			try
			{
				listener3.onLevel2Quote(symbol, true, price, decimals, quantity, pos, false);
			}
			catch (Exception e)
			{
				throw new WrappedException(e);
			}
		}

		if (hasAsk)
		{
			double price = Double.parseDouble(strAskPrice);
			long quantity = Long.parseLong(strAskQuantity);
			int decimals = countDecimals(strAskPrice);
			try
			{
				listener3.onLevel2Quote(symbol, false, price, decimals, quantity, pos, isImpliedAsk);
			}
			catch (Exception e)
			{
				throw new WrappedException(e);
			}
		}
	}

}
