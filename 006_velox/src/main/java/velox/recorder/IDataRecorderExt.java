/*
 * Declares a recorder lifecycle of init with a configuration and fini, plus callbacks for
 * instrument definitions, trades and depth updates, whose signatures match DataRecorder's methods.
 */
package velox.recorder;

import java.io.IOException;

public interface IDataRecorderExt{

    void init(long serverTime, DataRecorderConfiguration configuration) throws IOException, LicenseException;

    void fini() throws IOException;

    void onIstrumentDefinition(long serverTime, InstrumentDefinition definition)
            throws IOException;

    void onTrade(long serverTime, int instrumentId, double price, int volume, int side, int otcType)
            throws IOException;

    void onDepth(long serverTime, int instrumentId, boolean isBid, double price, int size)
    throws IOException;
}
