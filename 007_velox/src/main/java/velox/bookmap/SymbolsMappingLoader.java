/*
 * A download callback that parses the gzipped mapping file, once it has arrived in the shared
 * buffer, as comma-separated text into the manager's symbolMapping. It then starts the next
 * download stage with the stored listener and buffer. Download and parse errors are logged, and
 * the manager is asked to retry through scheduleRefresh(1000).
 */
package velox.bookmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

/**
 * DownloadListener implementation that parses downloaded JSNotes mapping data
 */
final class SymbolsMappingLoader implements DownloadListener {

	private JsNotesManager mappings;
	private ByteArrayOutputStream compressedData;
	private FileDownloader mappingPipeline;
	private DownloadListener callback;
	private ByteArrayOutputStream fallbackData;

	/**
	 * Constructor for SymbolsMappingLoader.
	 * 
	 * @param mappings		owner context
	 * @param compressedData		raw gzip data
	 * @param mappingPipeline		downstream downloader
	 * @param callback	      	downstream listener to forward events
	 * @param fallbackData 		data passed to next pipeline stage
	 */
	SymbolsMappingLoader(JsNotesManager mappings, ByteArrayOutputStream compressedData,
			FileDownloader mappingPipeline, DownloadListener callback, ByteArrayOutputStream fallbackData) {
		this.mappings = mappings;
		this.compressedData = compressedData;
		this.mappingPipeline = mappingPipeline;
		this.callback = callback;
		this.fallbackData = fallbackData;
	}

	@Override
	public final void onProgress(long bytesCopied, long fileSize) {
		// not used for mapping pipeline
	}

	@Override
	public final void onInterrupted() {
		// not used for mapping pipeline
	}

	@Override
	public final void onError(Exception ex) {
		Logger2.error("JS symbols mapping update eror", ex);
		mappings.scheduleRefresh(1000);
	}

	@Override
	public final void onComplete() {
		try {
			byte[] gzippedData = compressedData.toByteArray();

			ByteArrayInputStream bais = new ByteArrayInputStream(gzippedData);
			GZIPInputStream gzipIn = new GZIPInputStream(bais);
			Scanner scanner = new Scanner(gzipIn);

			// A new map is installed before any rows are read, so entries from earlier loads are
			// not kept.
			mappings.symbolMapping = new HashMap<>();
			// An empty stream makes nextLine throw, which lands in the catch and schedules a
			// retry.
			String header = scanner.nextLine();
			String[] headerValues = header.split(",", -1);
			// The header cell equal to mappings.name picks the name column, and "Default" picks
			// the fallback. For "Symbol,Default,Foo" with name Foo, nameColumn is 2 and
			// defaultColumn is 1. A name that matches nothing, or matches only column 0, falls
			// back to the default column.
			int nameColumn = 0;
			int defaultColumn = 0;
			for (int i = 0; i < headerValues.length; i++) {
				if (headerValues[i].equals(mappings.name)) {
					nameColumn = i;
				}
				if (headerValues[i].equals("Default")) {
					defaultColumn = i;
				}
			}
			if (nameColumn == 0) {
				nameColumn = defaultColumn;
			}
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				if (!line.isEmpty()) {
					String[] values = line.split(",", -1);
					String symbol = values[0];
					// Short rows are allowed, with missing cells read as empty. An empty name
					// falls back to the default cell, and a row where both are empty adds nothing.
					String def = defaultColumn < values.length ? values[defaultColumn] : "";
					String name = nameColumn < values.length ? values[nameColumn] : "";
					if (name.isEmpty()) {
						name = def;
					}
					if (!name.isEmpty()) {
						mappings.symbolMapping.put(symbol, name);
						Logger2.trace("loaded mapping: " + symbol + " -> " + name);
					}
				}
			}

			// The next stage starts only after the whole file has parsed; a parse error takes the
			// catch path and retries instead.
			mappingPipeline.download(callback, fallbackData);

			scanner.close();
		} catch (Exception ex) {
			Logger2.error("JSNotes parsing failed: ", (Throwable) ex);
			mappings.scheduleRefresh(1000);
		}
	}
}
