/*
 * Level-1 socket connection. It requests a fixed list of update fields, sends "w"- and
 * "r"-prefixed commands per symbol, and dispatches each incoming line on its first field to
 * Level1Listener callbacks. Best bid, best ask and last trade are read from quote lines by
 * position, with price precision counted from the decimal digits as sent. A listener failure is
 * wrapped so that the base reader loop ends, while a parse failure only skips the line.
 */
package velox.bookmap;

import java.io.IOException;
import java.text.SimpleDateFormat;

public final class Level1Connection extends SocketFeedConnection
{
	private Level1Listener listener2;
	@SuppressWarnings("unused")
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	public Level1Connection(Level1Listener listener)
	{
		super(LutBuilder.readRegistryInt("Level1Port", 5009), listener);
		this.listener2 = listener;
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
	protected final void onConnected() throws IOException
	{
		synchronized (sendLock)
		{
			// The order of these fields fixes the indexes handleUpdate reads. After the type at 0
			// and Symbol at 1, Message Contents is 2, Bid 3, Bid Size 4, Ask 6, Ask Size 7, Most
			// Recent Trade 9 and its size 10; reordering the list shifts them.
			send("S,SELECT UPDATE FIELDS,Symbol,Message Contents,Bid,Bid Size,Bid TimeMS,Ask,Ask Size,Ask TimeMS,Most Recent Trade,Most Recent Trade Size,Most Recent Trade TimeMS,Extended Trade,Extended Trade Size,Most Recent Trade Market Center,Total Volume,Open,High,Low,Close,Most Recent Trade Conditions");
		}
	}

	@Override
	protected final void onLine(String line) throws WrappedException
	{
		synchronized (readLock)
		{
			// A limit of -1 keeps trailing empty fields, so the positions stay fixed even when the
			// last values are blank.
			String[] x = line.split(",", -1);
			switch (x[0])
			{
				// Q and P lines are parsed the same way. Other S subtypes and unknown first fields
				// are ignored.
				case "Q":
					handleUpdate(x);
					break;

				case "P":
					handleUpdate(x);
					break;

				case "S":
					switch (x[1])
					{
						case "SERVER CONNECTED":
							try
							{
								listener2.onFeedConnected();
							}
							catch (Exception e)
							{
								// Wrapping lets SocketFeedConnection.run tell a listener failure,
								// which it rethrows, from a parse failure, which it logs and
								// skips.
								throw new WrappedException(e);
							}
							break;

						case "SERVER DISCONNECTED":
							try
							{
								listener2.onFeedDisconnected();
							}
							catch (Exception e)
							{
								throw new WrappedException(e);
							}
							break;
					}
					break;

				case "E":
					try
					{
						listener2.onError(x[1]);
					}
					catch (Exception e)
					{
						throw new WrappedException(e);
					}
					break;

				// IqFeedConnection treats the second field of an "n" line as a symbol to clear in
				// the sink.
				case "n":
					try
					{
						listener2.onMessage(x[1]);
					}
					catch (Exception e)
					{
						throw new WrappedException(e);
					}
					break;

				case "F":
					try
					{
						listener2.onFundamental(x[1], x[2]);
					}
					catch (Exception e)
					{
						throw new WrappedException(e);
					}
					break;

			}
		}
	}

	private void handleUpdate(String[] x) throws WrappedException
	{
		String symbol = x[1];
		String type = x[2];
		String Bid = x[3];
		String BidSize = x[4];
		String Ask = x[6];
		String AskSize = x[7];
		String Close = x[9];
		String CloseSize = x[10];

		// A side is reported only when Message Contents contains its letter and both price and
		// size are non-empty. For example, Bid "12.50" gives price 12.5 and precision 2. A
		// non-numeric value throws NumberFormatException, which run logs before skipping the rest
		// of the line.
		if (type.indexOf('b') != -1 && !Bid.isEmpty() && !BidSize.isEmpty())
		{
			double price = Double.parseDouble(Bid);
			long quantity = Long.parseLong(BidSize);
			int precision = countDecimals(Bid);

			try
			{
				listener2.onBestQuote(symbol, true, price, quantity, precision);
			}
			catch (Exception e)
			{
				throw new WrappedException(e);
			}
		}

		if (type.indexOf('a') != -1 && !Ask.isEmpty() && !AskSize.isEmpty())
		{
			double price = Double.parseDouble(Ask);
			long quantity = Long.parseLong(AskSize);
			int precision = countDecimals(Ask);

			try
			{
				listener2.onBestQuote(symbol, false, price, quantity, precision);
			}
			catch (Exception e)
			{
				throw new WrappedException(e);
			}
		}

		// A trade is reported when Message Contents contains C, E or O and both trade price and
		// size are present. isBuy is true only when O is present.
		if ((type.indexOf('C') != -1 ||
			 type.indexOf('E') != -1 ||
			 type.indexOf('O') != -1) && !Close.isEmpty() && !CloseSize.isEmpty())
		{
			double price = Double.parseDouble(Close);
			long tickSize = Long.parseLong(CloseSize);
			boolean isBuy = false;
			isBuy |= type.indexOf('O') != -1;

			try
			{
				listener2.onLastTrade(symbol, price, tickSize, isBuy);
			}
			catch (Exception e)
			{
				throw new WrappedException(e);
			}
		}

	}
}
