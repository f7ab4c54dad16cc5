/*
 * Renders notes by pulling changes out of the shared NoteStore on each update and applying them to
 * a single NotesView layer. Only columns of type CN or JS do anything, and only CN also passes on
 * the store's highlight price. Each update first rebuilds text-anchored notes, wipes the view when
 * the store reports it dirty, then applies just the delta drained from the store.
 */
package velox.bookmap;

import java.util.ArrayList;

import velox.opengl.painter.data.Note;

/**
 * Draws custom notes and the highlighted price
 */
public final class NotesColumn extends BaseColumn
{
	private NotesView notes;

	public NotesColumn(BookmapPanel context, ColumnType type)
	{
		super(context, type, new PositionableLayer[]
		{ context.createRenderTarget().createNotesView() });

		this.notes = (NotesView) this.components[0];
	}

	@Override
	public final void update(UpdateContext updateContext)
	{
		if (this.type == ColumnType.CN || this.type == ColumnType.JS)
		{
			// Rebuild must run before the drain, because it turns text-anchored notes into priced
			// notes and queues their prices for the drain below.
			updateContext.noteStore.rebuild(updateContext.model, updateContext.symbolId, updateContext.imbalanceMap);

			// The flag is set by markAllRemoved and clear, and reading it resets it, so the view
			// is wiped once for each such call.
			if (updateContext.noteStore.consumeDirty())
			{
				this.notes.clear();
			}

			this.notes.setRowsCount(updateContext.imbalanceMap.levels);
			this.notes.setRefPrice(updateContext.imbalanceMap.topLevel);

			if (this.type == ColumnType.CN)
			{
				int highlightPrice = updateContext.noteStore.getHighlightPrice();
				this.notes.setHighlightPrice(highlightPrice);
			}

			// delta update
			ArrayList<Note> tempAddUpdateNotes = new ArrayList<>();
			ArrayList<Integer> tempRemovedPrices = new ArrayList<>();
			updateContext.noteStore.drainNotes(tempAddUpdateNotes, tempRemovedPrices);

			for (Integer removedPrice : tempRemovedPrices)
			{
				this.notes.removeNote(removedPrice);
			}

			for (Note note : tempAddUpdateNotes)
			{
				this.notes.setNote(note);
			}

			this.notes.setColor(updateContext.noteStore.getHighlightColor());
		}
	}

	@Override
	public final void applyColors()
	{
	}
}
