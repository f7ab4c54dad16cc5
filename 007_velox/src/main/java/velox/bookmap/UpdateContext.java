/*
 * Bundle of the inputs a chart column reads while updating one frame. All fields are final and set
 * once by the constructor, so a context never points at different objects after creation.
 */
package velox.bookmap;

import java.util.ArrayList;

/**
 * What a chart column reads when it is updated for one frame.
 */
public final class UpdateContext {
	public final ImbalanceMap imbalanceMap;
	public final TradingSettingsDialog tradingSettings;
	/**
	 * This is the caller's list itself, not a copy, so later changes to it show through this
	 * context.
	 */
	public final ArrayList<OrderHistory> orderHistory;
	public final BookMapController controller;
	public final NoteStore noteStore;
	public final AppModel model;
	public final String symbolId;
	public final StudiesConfigDialog studiesConfig;

	public UpdateContext(ImbalanceMap imbalanceMap, TradingSettingsDialog tradingSettings,
			ArrayList<OrderHistory> orderHistory, BookMapController controller, NoteStore noteStore, AppModel model,
			String symbolId, StudiesConfigDialog studiesConfig) {
		this.imbalanceMap = imbalanceMap;
		this.tradingSettings = tradingSettings;
		this.orderHistory = orderHistory;
		this.controller = controller;
		this.noteStore = noteStore;
		this.model = model;
		this.symbolId = symbolId;
		this.studiesConfig = studiesConfig;
	}
}
