package velox.bookmap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import velox.opengl.painter.data.Note;

/**
 * In-memory container for a set of {@link velox.opengl.painter.data.Note}
 */
public class NoteStore
{
	/**
	 * Notes resolved to a row price, at most one per price.
	 */
	private TreeMap<Integer, Note>		notesByPrice;
	/**
	 * Despite the name, holds every price changed since the last drain, whether added, replaced or
	 * removed.
	 */
	private TreeSet<Integer>			removedPrices;
	/**
	 * Notes waiting for their price text to match a grid row. Their price is an offset added on
	 * resolution.
	 */
	private TreeMap<String, List<Note>>	notesByText;
	/**
	 * Starts true so the first consumer clears its view.
	 */
	private boolean						dirty;
	private int							highlightPrice	= 0;
	private int							refPrice;
	private int							rowsCount;
	private boolean						needsRebuild;
	/**
	 * Largest |price| among pending text notes. rebuild scans that many extra rows beyond each
	 * edge.
	 */
	private int							textMargin		= 0;
	private Color highlightColor = Color.BLACK;

	public NoteStore()
	{
		this.notesByPrice = new TreeMap<Integer, Note>();
		this.removedPrices = new TreeSet<Integer>();
		this.notesByText = new TreeMap<String, List<Note>>();
		this.dirty = true;
	}

	/**
	 * Empties the store and returns modifications that were made since last call. Synchronized
	 * method - can be used in different threads simultaneously.
	 * @param notes notes update are appended to this collection
	 * @param removedPrices removed prices are appended to this collection
	 */
	public final synchronized void drainNotes(ArrayList<Note> notes, ArrayList<Integer> removedPrices)
	{
		for (int removedPrice : this.removedPrices)
		{
			Note note = this.notesByPrice.get(removedPrice);

			// The price's current state decides the entry. Several changes to one price between
			// drains collapse into one.
			if (note == null)
			{
				// was removed
				removedPrices.add(removedPrice);
			}
			else
			{
				// was added or updated
				notes.add(note);
			}
		}

		this.removedPrices.clear();
	}

	/**
	 * Marks all stored notes as removed and enabled repaint update flag. If there remains something
	 * to be removed, it will be added in the
	 * {@link NoteStore#drainNotes(ArrayList, ArrayList)} call.
	 */
	public final synchronized void markAllRemoved()
	{
		// Notes stay in notesByPrice, so the next drain re-sends each one as an update. Together
		// with dirty, this repaints every note.
		for (int price : notesByPrice.keySet())
		{
			removedPrices.add(price);
		}
		this.dirty = true;
	}

	/**
	 * Adds note to this store.
	 * @param note note to store.
	 */
	public final synchronized void addNote(Note note)
	{
		if (note.textPrice != null)
		{
			if (!notesByText.containsKey(note.textPrice))
			{
				notesByText.put(note.textPrice, new ArrayList<>());
			}
			notesByText.get(note.textPrice).add(note);
			needsRebuild = true;

			// Only grows. clear leaves it unchanged.
			textMargin = Math.max(Math.abs(note.price), textMargin);

			// An oversized offset is reported, but the note is still kept.
			if (textMargin > 10000)
			{
				assert false : "note.price is too big";
				Logger2.error("note.price is too big");
			}
		}
		else
		{
			Note oldNote = this.notesByPrice.get(note.price);

			// Equal or lower priority values replace the stored note. An existing priority 1
			// blocks a new priority 2.
			if (oldNote == null || oldNote.priority >= note.priority)
			{
				this.removedPrices.add(note.price);
				this.notesByPrice.put(note.price, note);
			}
		}
	}

	/**
	 * Removes note at a specified price level
	 * @param price note price level.
	 */
	public final synchronized void removeNote(int price)
	{
		this.removedPrices.add(price);
		this.notesByPrice.remove(price);
	}

	public final synchronized Note getNote(int price)
	{
		return this.notesByPrice.get(price);
	}

	/**
	 * Adds notes to this store.
	 * @param notes notes to store.
	 */
	public final synchronized void addNotes(List<Note> notes)
	{
		// Null or empty input is ignored.
		if (notes == null || notes.isEmpty())
		{
			return;
		}

		for (Note note : notes)
		{
			this.addNote(note);
		}
	}

	/**
	 * Highlights notes under this price.
	 * @param highlightPrice
	 */
	public final synchronized void setHighlightPrice(int highlightPrice)
	{
		this.highlightPrice = highlightPrice;
	}

	public final synchronized void clear()
	{
		this.notesByPrice.clear();
		this.removedPrices.clear();
		this.notesByText.clear();
		this.dirty = true;
		// Pending text notes are gone, so no rebuild is needed. textMargin is kept.
		this.needsRebuild = false;
	}

	final synchronized int getHighlightPrice()
	{
		return this.highlightPrice;
	}

	final synchronized boolean consumeDirty()
	{
		boolean dirty = this.dirty;
		this.dirty = false;
		return dirty;
	}

	public final synchronized int getNoteCount()
	{
		return this.notesByPrice.size();
	}

	/**
	 * WARNING! Do not save the collection or any of notes locally. It is a live view of the
	 * store and the notes can be changed later.
	 * @return Collection of notes.
	 */
	public final synchronized Collection<Note> getNotes()
	{
		// A live view of the map. Iterating it while another thread changes the store can throw
		// ConcurrentModificationException.
		return this.notesByPrice.values();
	}

	public final synchronized void setHighlightColor(Color color)
	{
		this.highlightColor = color;
	}

	public final synchronized Color getHighlightColor()
	{
		return this.highlightColor;
	}

	public final synchronized void rebuild(AppModel model, String panelSymbolId, ImbalanceMap imbalanceMap)
	{
		// Skips when the grid is unchanged and no text notes were added. Both fields start at 0,
		// so a first grid with refPrice 0 and 0 rows is skipped.
		if (imbalanceMap.topLevel == refPrice && imbalanceMap.levels == rowsCount && !needsRebuild)
		{
			return;
		}

		refPrice = imbalanceMap.topLevel;
		rowsCount = imbalanceMap.levels;

		// With textMargin 2 and 10 rows, i runs from -2 to 11, covering prices refPrice+2 down to
		// refPrice-11.
		for (int i = -textMargin; i < rowsCount + textMargin; i++)
		{
			final int currentPrice = refPrice - i;
			// Text lookup works in prices. Price level 500 with tick size 0.25 looks up 125.0.
			final double currentPriceTicks = currentPrice * imbalanceMap.tickSize;
			String text = model.getLabel(panelSymbolId, currentPriceTicks, imbalanceMap.tickSize);

			if (!notesByText.containsKey(text))
			{
				continue;
			}

			// remove takes the list out, so each pending note resolves once. addNote then files it
			// by price, because textPrice is null. Text notes that never match wait for a later
			// grid change.
			for (Note note : notesByText.remove(text))
			{
				// actualize data
				note.price += currentPrice;
				note.textPrice = null;
				this.addNote(note);
			}
		}
		needsRebuild = false;
	}
}
