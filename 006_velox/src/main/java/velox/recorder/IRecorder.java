/*
 * Joins rc and ITrading_Recorder into the single type that DataRecorder implements.
 */
package velox.recorder;

import velox.bookmap.rc;

public interface IRecorder extends rc, ITrading_Recorder {

}
