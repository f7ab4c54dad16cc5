/*
 * Keeps the raw bytes of security-definition packets in a per-channel text file, one Base64 line
 * per packet, and feeds them back to a consumer on replay. writePacket opens an append stream the
 * first time it is needed. replayCache closes that stream, rebuilds each packet and passes it to
 * the consumer until the consumer sets the shared Holder to true. backupCache renames a non-empty
 * file aside. The lock is reentrant, so the replaying flag is what turns writes and backups made
 * on the replaying thread into no-ops.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.MessageSchema;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which caches Security Definitions packets in the given file
 */
class SecurityDefinitionsCache extends EventSource
{
	private static final Logger log = LoggerFactory.getLogger(SecurityDefinitionsCache.class);
	private static final boolean debugEnabled = log.isDebugEnabled();
	private File cacheFile;
	/**
	 * Null while closed, so the next write reopens the file.
	 */
	private FileOutputStream cacheStream;
	private boolean replaying = false;
	private final Base64 base64 = new Base64();
	private MarketDataHandlerConfig channel;
	/**
	 * May be null; replay then reads the whole file, the holder stays false, and replayCache
	 * returns false.
	 */
	private FeedGroup.PacketHandler consumer;

	/**
	 * Cache instance
	 * 
	 * @param channel
	 *            Channel configuration
	 */
	public SecurityDefinitionsCache(MarketDataHandlerConfig channel)
	{
		super("InstrumentCache", channel.getChannelId());
		this.channel = channel;
		StringBuilder fileName = new StringBuilder();
		fileName.append("SecurityDefinitions-Channel_");
		fileName.append(channel.getChannelId());
		fileName.append(".cache");
		final String cacheName = channel.getCacheName();
		final File dir = new File(cacheName);
		// Only the last directory level is created; if it cannot be made, openStream fails later
		// with a HandlerException.
		if (!dir.isDirectory())
		{
			dir.mkdir();
		}

		// For example, channel ID "310" gives SecurityDefinitions-Channel_310.cache inside the
		// cacheName directory.
		cacheFile = new File(cacheName, fileName.toString());
	}

	/**
	 * Sets Security Definitions consumer
	 * 
	 * @param consumer
	 *            Security Definitions consumer
	 */
	public final void setConsumer(FeedGroup.PacketHandler consumer)
	{
		this.consumer = consumer;
	}

	/**
	 * Replays cached Security Definition messages. The cache stream is closed before replaying.
	 * 
	 * @return True if the cache was replayed successfully, otherwise false
	 */
	public final synchronized boolean replayCache()
	{
		this.fireInfo("Replaying security definitions cache.");
		this.replaying = true;

		try
		{
			// Closing flushes pending writes, so the reader sees every packet written so far.
			this.closeStream();
			if (!cacheFile.isFile() || cacheFile.length() == 0)
			{
				// Nothing to replay.
				this.fireInfo("Cannot find Security Definition cache file or file is empty.");
				return false;
			}
	
			// Replay cached packets to data processor.
			MessageSchema schema = this.channel.getSchema();
			// One holder is shared by every replayed packet; the consumer sets it to true to stop
			// the loop.
			Holder<Boolean> callback = new Holder<Boolean>(false);
			try
			{
				final FileInputStream fstream = new FileInputStream(cacheFile);
				try
				{
					final DataInputStream dstream = new DataInputStream(fstream);
					final BufferedReader reader = new BufferedReader(new InputStreamReader(dstream));
					String line;
					while ((line = reader.readLine()) != null)
					{
						if (debugEnabled)
						{
							log.debug("{} : Packet read from cache ({}).", this.toString(), line);
						}
	
						byte[] packetBytes = base64.decode(line);
						// The file keeps only raw bytes, not which feed delivered them, so packets
						// are rebuilt with FeedType.UNKNOWN.
						ReceivedPacket packet = new ReceivedPacket(packetBytes, FeedType.UNKNOWN, schema);
						log.info("{} : Packet: {}.", this.toString(), base64.encodeAsString(packet.getRaw()));
						if (consumer != null)
						{
							consumer.handlePacket(packet, callback);
						}
						if (callback.value)
						{
							// Consumer signalled that replay is complete.
							break;
						}
					}
				}
				finally
				{
					// Closing the underlying file stream releases the file; the reader wrappers
					// hold only buffers.
					fstream.close();
				}
			}
			catch (IOException e)
			{
				this.fireWarning("Cannot read Security Definitions cache: " + e.toString());
				return false;
			}
	
			// Cache ended before the consumer signalled completion.
			if (!callback.value)
			{
				this.fireWarning("Security definitions cache replay failed probably due to truncated cache file.");
				return false;
			}
	
			this.fireInfo("Security definitions cache replayed successfully.");
		}
		catch(Exception e)
		{
			// Other exceptions, such as a HandlerException from closeStream or an exception thrown
			// by the consumer, become a warning and a false result.
			this.fireWarning("Security definitions replay failed: " + e.getMessage());
			return false;
		}
		finally
		{
			// Runs on every return path, including the early ones, so replaying never stays true.
			this.replaying = false;
		}
		return true;
	}

	/**
	 * Writes packet to Security Definition cache. Data is flushed when the stream is closed.
	 * 
	 * @param packet
	 *            Packet previously received from data source
	 * @param flush
	 *            Not used
	 */
	public final synchronized void writePacket(ReceivedPacket packet, boolean flush)
	{
		if (this.replaying)
		{
			return;
		}
		this.openStream();
		String encodedData = base64.encodeAsString(packet.getRaw());
		// Removing line breaks keeps each packet on exactly one line, which replayCache reads back
		// with readLine.
		encodedData = encodedData.replace("\r\n", "");
		encodedData = encodedData + '\n';
		try
		{
			cacheStream.write(encodedData.getBytes());
		}
		catch (IOException e)
		{
			// A write failure reaches the caller as an unchecked HandlerException.
			throw new HandlerException("Cannot write to Security Definitions cache", e);
		}
	}

	/**
	 * Backup packets stored in cache
	 */
	public final synchronized void backupCache()
	{
		if (this.replaying)
		{
			return;
		}
		// Closing before the rename releases the handle, and the next writePacket starts a new
		// file.
		this.closeStream();
		if (cacheFile.isFile() && cacheFile.length() > 0)
		{
			DateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmssSSS");
			// A yyyyMMdd-HHmmssSSS suffix makes backup names sort in time order.
			File backupFile = new File(cacheFile.getAbsolutePath() + "." + df.format(new Date()));
			this.fireInfo("Security Definitions cache backup: " + backupFile.getAbsolutePath());
			if (!cacheFile.renameTo(backupFile))
			{
				// If the rename fails, the file stays in place and later writes append to it.
				this.fireWarning("Cannot backup log file: " + cacheFile);
			}
		}
	}

	/**
	 * Opens cache stream if necessary
	 */
	private synchronized void openStream()
	{
		try
		{
			if (cacheStream == null)
			{
				// Append mode lets packets pile up across close and reopen cycles until
				// backupCache moves the file.
				cacheStream = new FileOutputStream(cacheFile, true);
			}
		}
		catch (FileNotFoundException e)
		{
			throw new HandlerException("Cannot open Security Definitions cache: " + cacheFile.getAbsolutePath(), e);
		}
	}

	/**
	 * Closes cache stream if necessary
	 */
	public final synchronized void closeStream()
	{
		try
		{
			if (cacheStream != null)
			{
				cacheStream.flush();
				cacheStream.close();
				cacheStream = null;
			}
		}
		catch (IOException e)
		{
			throw new HandlerException("Cannot close Security Definitions cache file", e);
		}
	}

	@Override
	protected void finalize()
	{
		// Closes the stream when the object is collected; an exception thrown here is ignored by
		// the finalizer.
		this.closeStream();
	}
}
