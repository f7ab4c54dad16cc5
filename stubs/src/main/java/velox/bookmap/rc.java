// Stand-in for the obfuscated recorder callback interface (velox.bookmap.rc): the callbacks that
// DataRecorder implements, under the names DataRecorder gives them.
package velox.bookmap;

import java.io.IOException;

import velox.recorder.DataRecorderConfiguration;
import velox.recorder.InstrumentDefinition;
import velox.recorder.LicenseException;

public interface rc {
	void init(long serverTime, DataRecorderConfiguration configuration) throws IOException, LicenseException;

	void fini() throws IOException;

	void onIstrumentDefinition(long serverTime, InstrumentDefinition definition) throws IOException;

	void onTrade(long serverTime, int instrumentId, double price, int volume, int side, int otcType) throws IOException;

	/** Best bid ("b" record). */
	void a(long serverTime, int instrumentId, double bidPrice, int bidSize) throws IOException;

	/** Best ask ("a" record). */
	void b(long serverTime, int instrumentId, double askPrice, int askSize) throws IOException;

	/** Depth snapshot of one side ("j" record). */
	void a(long serverTime, int instrumentId, boolean isBid, int[] counts, int[] sizes) throws IOException;

	/** Book update ("d" record). */
	void a(long serverTime, int instrumentId, boolean isBid, int editType, int counts, double price, int level) throws IOException;

	void onDepth(long serverTime, int instrumentId, boolean isBid, double price, int size) throws IOException;
}
