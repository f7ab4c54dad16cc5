/*
 * Base for line-based connections to a local port. connect opens the socket under sendLock, sets
 * the protocol and client name, and runs the subclass's onConnected while no reader thread exists,
 * so onConnected may read replies itself. It then starts a thread that reads lines and hands each
 * one to onLine under readLock. close clears running before shutting the socket, so the reader
 * exits quietly, while an unexpected end of stream or IOException is reported through
 * onConnectionLost.
 */
package velox.bookmap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

public abstract class SocketFeedConnection implements Closeable, Runnable
{
	private int port;
	private Socket socket;

	protected final Object sendLock = new Object();
	protected final Object readLock = new Object();
	protected BufferedReader reader;
	private BufferedWriter writer;
	private Thread thread;
	private ConnectionListener3 listener;
	private volatile boolean running;

	public SocketFeedConnection(int port, ConnectionListener3 listener)
	{
		this.port = port;
		this.listener = listener;
	}

	public final void connect() throws IOException, IqConnectVersionException
	{
		synchronized (sendLock)
		{
			socket = new Socket(InetAddress.getByName("localhost"), port);
			boolean started = false;
			try
			{
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

				send("S,SET PROTOCOL,5.1");
				send("S,SET CLIENT NAME,BookMap");

				onConnected();

				running = true;
				thread = new Thread(this);
				thread.start();
				started = true;
			}
			finally
			{
				// If the handshake or onConnected throws, the socket is closed here and the
				// exception still reaches the caller.
				if (!started)
				{
					try
					{
						socket.close();
					}
					catch (IOException ignored)
					{
						// The original exception is the one reported.
					}
				}
			}
		}
	}

	@Override
	public void close() throws IOException
	{
		synchronized (sendLock)
		{
			// running is cleared before the socket is shut, so the IOException this causes in a
			// blocked readLine is not reported as a lost connection.
			running = false;
			if (thread != null)
			{
				thread.interrupt();
			}

			if (!socket.isClosed())
			{
				socket.shutdownOutput();
				socket.shutdownInput();
				socket.close();
			}
			reader.close();
			writer.close();
		}
	}

	protected final void send(String command) throws IOException
	{
		synchronized (sendLock)
		{
			writer.write(command);
			// Each command ends with CRLF and is flushed at once rather than waiting for more
			// output.
			writer.write("\r\n");
			writer.flush();
		}
	}

	protected abstract void onConnected() throws IOException, IqConnectVersionException;

	protected abstract void onLine(String line) throws WrappedException;

	/**
	 * Counts the digits after the first ".", so "1.250" gives 3 and "15" gives 0; trailing zeros
	 * count.
	 */
	protected static int countDecimals(String str)
	{
		int point;
		if ((point = str.indexOf('.')) == -1)
		{
			return 0;
		}
		else
		{
			return str.length() - point - 1;
		}
	}

	@Override
	public void run()
	{
		try
		{
			String line;
			while (running)
			{
				line = reader.readLine();
				// End of stream: IQConnect closed the connection.
				if (line == null)
				{
					throw new java.io.EOFException("IQConnect closed the connection");
				}
				synchronized (readLock)
				{
					// Rechecked under the lock, so a line read just before close is not handed to
					// onLine afterwards.
					if (!running)
					{
						return;
					}

					try
					{
						onLine(line);
					}
					catch (WrappedException e)
					{
						// A listener failure escapes run as a RuntimeException and ends this
						// thread without calling onConnectionLost. Any other exception from onLine
						// is logged and that line skipped.
						throw new RuntimeException(e.getCause());
					}
					catch (Exception e)
					{
						Logger2.error("line from IQFeed was not parsed succesfully", e);
						continue;
					}

				}
			}
		}
		catch (java.io.IOException e)
		{
			// Only failures while running are reported; after close the exception is dropped.
			if (running)
			{
				Logger2.error("IQFeed local connection lost", e);
				listener.onConnectionLost();
			}
		}
	}
}
