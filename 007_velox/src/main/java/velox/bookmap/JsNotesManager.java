package velox.bookmap;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import javax.swing.SwingUtilities;

import com.google.gson.Gson;

import velox.config.beans.JsColumnSettings;
import velox.js.beans.Contract;
import velox.js.beans.Indicator;
import velox.js.beans.JSDataRoot;
import velox.js.beans.Value;
import velox.opengl.painter.data.Note;

/**
 * Downloads the remote notes: first the gzipped symbols mapping (SymbolsMappingLoader), then the
 * notes of the day as JSON. Each finished download refreshes the model's notes columns, and the
 * whole download is repeated every REFRESH_SECONDS.
 */
public final class JsNotesManager implements DownloadListener {
	private static final String MAPPING_URL = "https://vendor.example/api/v1/jsnotes/symbols_mapping.csv.gz";
	private static final String NOTES_URL = "https://vendor.example/api/v1/jsnotes/notes.php?date=%s";
	private static final int REFRESH_SECONDS = 1000;

	/**
	 * Column of the mapping file that holds this platform's symbol names.
	 */
	final String name;
	private final AbstractBookMap model;
	volatile JSDataRoot data;
	/**
	 * Platform symbol to the symbol the notes use.
	 */
	volatile HashMap<String, String> symbolMapping;
	private ByteArrayOutputStream notesData;
	private final Timer timer = new Timer("JsNotes", true);

	public JsNotesManager(String name, BrokerType feed, AbstractBookMap model) {
		this.name = name;
		this.model = model;
	}

	public final void start() {
		scheduleRefresh(0);
	}

	final void scheduleRefresh(int seconds) {
		timer.schedule(new RefreshTask3(this), seconds * 1000L);
	}

	final void startDownload() {
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		notesData = new ByteArrayOutputStream();
		FileDownloader notes = FileDownloader.create(String.format(NOTES_URL, getDateStrings().get(0)));
		FileDownloader.create(MAPPING_URL).download(new SymbolsMappingLoader(this, compressed, notes, this, notesData), compressed);
	}

	@Override
	public final void onComplete() {
		try {
			data = new Gson().fromJson(new String(notesData.toByteArray(), StandardCharsets.UTF_8), JSDataRoot.class);
			SwingUtilities.invokeLater(model::refresh);
		} catch (Exception ex) {
			Logger2.error("JSNotes parsing failed: ", ex);
		}
		scheduleRefresh(REFRESH_SECONDS);
	}

	@Override
	public final void onError(Exception ex) {
		Logger2.error("JSNotes download error", ex);
		scheduleRefresh(REFRESH_SECONDS);
	}

	@Override
	public final void onProgress(long bytesDone, long totalBytes) {
	}

	@Override
	public final void onInterrupted() {
	}

	/**
	 * Dates for which loaded notes are current: today's, as the notes' Date field writes it.
	 */
	public static List<String> getDateStrings() {
		return Collections.singletonList(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	final boolean matchesContract(String symbol, Contract contract) {
		HashMap<String, String> mapping = symbolMapping;
		return mapping != null && contract.getSymbol() != null && contract.getSymbol().equals(mapping.get(symbol));
	}

	/**
	 * Symbol and description of every instrument that has notes.
	 */
	final List<StringPair> getSymbols() {
		List<StringPair> result = new ArrayList<>();
		for (Contract c : contracts()) {
			result.add(new StringPair(c.getSymbol(), c.getDescription()));
		}
		return result;
	}

	/**
	 * The notes of the symbol, one per price level. Each note carries its level as the chart's price
	 * label text (the chart places it on the row with that label). Where levels meet, price map
	 * levels win over AD, AD over VAR, and earlier values over later ones. AD and VAR levels and the
	 * minor price map levels (those without the R mark) are left out when the column settings hide
	 * them.
	 */
	final List<Note> getNotes(String symbol, double tickValue, JsColumnSettings settings) {
		NoteCollector2 notes = new NoteCollector2();
		for (Contract c : contracts()) {
			if (!matchesContract(symbol, c) || c.getIndicators() == null) {
				continue;
			}
			for (Indicator indicator : c.getIndicators().getIndicator()) {
				String kind = indicator.getName();
				boolean ad = "AD".equals(kind), var = "VAR".equals(kind);
				if (ad && !settings.isShowAd() || var && !settings.isShowVar() || indicator.getValues() == null) {
					continue;
				}
				NoteKind rank = () -> ad ? 1 : var ? 2 : 0;
				List<Value> values = indicator.getValues().getValue();
				for (int i = 0; i < values.size(); i++) {
					Value value = values.get(i);
					if (!ad && !var && !value.isR() && !settings.isShowMinor()) {
						continue;
					}
					Note note = new Note();
					note.textPrice = model.getLabel(symbol, Double.parseDouble(value.getName()), tickValue);
					note.note = value.getTextWithMarks();
					if (value.getForeColor() != null) {
						note.textColor = Color.decode(value.getForeColor());
					}
					if (value.getBackColor() != null) {
						note.backgroundColor = Color.decode(value.getBackColor());
					}
					notes.addIfHigherPriority(note, rank, i);
				}
			}
		}
		return notes.getNotes();
	}

	private List<Contract> contracts() {
		JSDataRoot root = data;
		if (root == null || root.getJSData() == null || root.getJSData().getContracts() == null
				|| root.getJSData().getContracts().getContract() == null) {
			return Collections.emptyList();
		}
		return root.getJSData().getContracts().getContract();
	}
}
