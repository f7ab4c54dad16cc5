package velox.recorder;

import java.io.File;

/**
 * What DataRecorder.init needs: the output file, the data source written in the header record,
 * and the licence key with its hash.
 */
public class DataRecorderConfiguration {
	public File file;
	public String dataSource;
	public String licenseKey;
	public String licenseHash;
}
