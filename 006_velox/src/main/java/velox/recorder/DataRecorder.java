/*
 * Records market-data and order events to a file, one record per event. Each record starts with a
 * one-letter tag and the server time, passes ',' characters between fields, and ends with the
 * platform line separator. init checks the license, picks compression from whichever computed hash
 * matched, creates missing parent directories and opens the writer; fini closes it. Before init
 * succeeds and after fini the writer is null, so every event method returns without writing.
 * Instrument definitions and trading records are followed by an extra argument-less writer call
 * that market-data records skip.
 */
package velox.recorder;

import java.io.File;
import java.io.IOException;

import velox.bookmap.rb;
import velox.bookmap.rd;

public class DataRecorder extends rd implements IRecorder {
	private static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * Null before init and after fini; each callback checks it first, so events outside that
	 * window are dropped silently.
	 */
	private rb writer = null;

	@Override
	public void init(long serverTime, DataRecorderConfiguration configuration) throws IOException, LicenseException {
		String licenseKey = configuration.licenseKey;
		String licenseHash = configuration.licenseHash;
		
		// Both expected hashes come from the license key and this value; they differ only in the
		// boolean flag passed to a.
		long password = b(licenseHash);

		String computedLicenseHash1 = a(licenseKey, password, false);
		String computedLicenseHash2 = a(licenseKey, password, true);
		
		// The license itself chooses compression: matching the hash computed with true enables it,
		// matching the one computed with false disables it, and matching neither throws before any
		// file is touched.
		boolean isCompression = (licenseHash.equals(computedLicenseHash2));
		
		if (!((licenseHash.equals(computedLicenseHash1)) || isCompression)) {
			throw new LicenseException("Invalid Recorder license");
		}
		
		// getParentFile is null for a bare file name, meaning the file sits in the working
		// directory and nothing has to be created.
		File parentFile = configuration.file.getParentFile();
		if (parentFile != null) {
			if (!parentFile.isDirectory()) {
				parentFile.mkdirs();
			}
		}
		
		writer = new rb(configuration.file, isCompression);

		// The first record is the 'f' header: server time, the constant -1 and the configured data
		// source.
		writer.a(Character.valueOf('f')).a(Character.valueOf(',')).a(Long.valueOf(serverTime))
				.a(Character.valueOf(',')).a(Integer.valueOf(-1)).a(Character.valueOf(',')).a(configuration.dataSource)
				.a(lineSeparator);
	}

	@Override
	public void fini() throws IOException {
		// Nulling the writer makes a second fini a no-op and turns later callbacks into no-ops.
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}

	@Override
	public void onIstrumentDefinition(long serverTime, InstrumentDefinition definition) throws IOException {
		if (writer == null) {
			return;
		}
		// The instrument record 'c' carries id, exchange, alias, type, pips, multiplier and depth
		// in that order.
		writer.a(Character.valueOf('c')).a(Character.valueOf(',')).a(Long.valueOf(serverTime))
				.a(Character.valueOf(',')).a(Integer.valueOf(definition.id)).a(Character.valueOf(','))
				.a(definition.exchange).a(Character.valueOf(',')).a(definition.alias).a(Character.valueOf(','))
				.a(definition.type).a(Character.valueOf(',')).a(Double.valueOf(definition.pips)).a(Character.valueOf(','))
				.a(Double.valueOf(definition.multiplier)).a(Character.valueOf(',')).a(Integer.valueOf(definition.depth))
				.a(lineSeparator);
		writer.a();
	}

	@Override
	public void onTrade(long serverTime, int instrumentId, double price, int volume, int side, int otcType) throws IOException {
		if (writer == null) {
			return;
		}
		
		// The 'T' trade record carries instrument id, price, volume, side and OTC type.
		writer.a(Character.valueOf('T'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(instrumentId))
			.a(Character.valueOf(','))
			.a(Double.valueOf(price))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(volume))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(side))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(otcType))
			.a(lineSeparator);
	}

	@Override
	public final void a(long serverTime, int instrumentId, double bidPrice, int bidSize) throws IOException {
		if (writer == null) {
			return;
		}

		// The 'b' record holds a bid price and size; the ask variant below uses 'a' with the same
		// layout.
		writer.a(Character.valueOf('b')).a(Character.valueOf(',')).a(Long.valueOf(serverTime)).a(Character.valueOf(','))
				.a(Integer.valueOf(instrumentId)).a(Character.valueOf(',')).a(Double.valueOf(bidPrice)).a(Character.valueOf(','))
				.a(Integer.valueOf(bidSize)).a(lineSeparator);

	}

	@Override
	public final void b(long serverTime, int instrumentId, double askPrice, int askSize) throws IOException {
		if (writer == null) {
			return;
		}

		writer.a(Character.valueOf('a')).a(Character.valueOf(',')).a(Long.valueOf(serverTime)).a(Character.valueOf(','))
				.a(Integer.valueOf(instrumentId)).a(Character.valueOf(',')).a(Double.valueOf(askPrice)).a(Character.valueOf(','))
				.a(Integer.valueOf(askSize)).a(lineSeparator);

	}

	@Override
	public final void a(long serverTime, int instrumentId, boolean isIsBid, int[] counts, int[] sizes) throws IOException {
		if (writer == null) {
			return;
		}
		
		// A bid writes Tags.BID in the side field and an ask writes 0. The same rule applies to the
		// "d", "r" and "S" records.
		writer.a(Character.valueOf('j'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(instrumentId))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(isIsBid ? Tags.BID : 0));
		
		// Counts and sizes are written as pairs by index, so sizes must be at least as long as
		// counts or the loop throws mid-record. For counts {2, 3} and sizes {10, 20} the fields
		// after the side are 2, 10, 3, 20; empty arrays leave only the leading fields.
		for (int i = 0; i < counts.length; ++i) {
			writer.a(Character.valueOf(','))
				.a(Integer.valueOf(counts[i]))
				.a(Character.valueOf(','))
				.a(Integer.valueOf(sizes[i]));
		}
		
		writer.a(lineSeparator);
	}

	@Override
	public final void a(long serverTime, int instrumentId, boolean isIsBid, int editType, int counts, double price, int level) throws IOException {
		if (writer == null) {
			return;
		}
		
		// Unlike 'r', the 'd' record puts edit type and count before the side, then price and
		// level.
		writer.a(Character.valueOf('d'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(instrumentId))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(editType))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(counts))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(isIsBid ? Tags.BID : 0))
			.a(Character.valueOf(','))
			.a(Double.valueOf(price))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(level))
			.a(lineSeparator);
				
	}

	@Override
	public void onDepth(long serverTime, int instrumentId, boolean isBid, double price, int size) throws IOException {
		if(writer == null) {
			return;
		}
		
		// The 'r' record carries side, price and size for one price level.
		writer.a(Character.valueOf('r'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(instrumentId))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(isBid ? Tags.BID : 0))
			.a(Character.valueOf(','))
			.a(Double.valueOf(price))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(size))
			.a(lineSeparator);
	}

	@Override
	public void tr_new_order(long serverTime, String orderId, String pattern, boolean isBuy, double price, int volume)
			throws IOException {
		if (writer == null) {
			return;
		}

		// The 'S' record for a new order carries order id, pattern, side, price and volume.
		writer.a(Character.valueOf('S'))
				.a(Character.valueOf(','))
				.a(Long.valueOf(serverTime))
				.a(Character.valueOf(','))
				.a(orderId)
				.a(Character.valueOf(','))
				.a(pattern)
				.a(Character.valueOf(','))
				.a(Integer.valueOf(isBuy ? Tags.BID : 0))
				.a(Character.valueOf(','))
				.a(Double.valueOf(price))
				.a(Character.valueOf(','))
				.a(Integer.valueOf(volume))
				.a(lineSeparator);
		writer.a();			
	}

	@Override
	public void tr_update_order(long serverTime, String orderId, double price, int volume) throws IOException {
		if (writer == null) {
			return;
		}
		
		// The 'U', 'E', 'C' and 'F' records all start with time and order id; only 'U' and 'E' add
		// price and volume.
		writer.a(Character.valueOf('U'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(orderId)
			.a(Character.valueOf(','))
			.a(Double.valueOf(price))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(volume))
			.a(lineSeparator);
		writer.a();
	}

	@Override
	public void tr_cancel_order(long serverTime, String orderId) throws IOException {
		if(writer == null) {
			return;
		}
		
		writer.a(Character.valueOf('C'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(orderId)
			.a(lineSeparator);
		writer.a();
	}

	@Override
	public void tr_execution(long serverTime, String orderId, double price, int volume) throws IOException {
		if (writer == null) {
			return;
		}
		
		writer.a(Character.valueOf('E'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(orderId)
			.a(Character.valueOf(','))
			.a(Double.valueOf(price))
			.a(Character.valueOf(','))
			.a(Integer.valueOf(volume))
			.a(lineSeparator);
		writer.a();
	}

	@Override
	public void tr_filled(long serverTime, String orderId) throws IOException {
		if(writer == null) {
			return;
		}
		
		writer.a(Character.valueOf('F'))
			.a(Character.valueOf(','))
			.a(Long.valueOf(serverTime))
			.a(Character.valueOf(','))
			.a(orderId)
			.a(lineSeparator);
		writer.a();
	}

}
