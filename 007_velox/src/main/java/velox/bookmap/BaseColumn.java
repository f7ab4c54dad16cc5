package velox.bookmap;

import velox.opengl.painter.data.Alignment;

/**
 * base class for any column that is shown by bookmap. It is responsible for
 * managing individual grid layers. It also provides data update methods and
 * support for column common properties, e.g displayMode, showBid/showAsk
 */
public abstract class BaseColumn
{
	protected ColumnType			type;
	protected BookmapPanel			context;
	/**
	 * Subclasses address layers by their index in this array, so the order is part of the
	 * contract.
	 */
	protected PositionableLayer[]	components;
	protected boolean				showBid				= true;
	protected boolean				showAsk				= true;
	protected boolean				highlighted			= false;
	public DisplayMode				displayMode			= DisplayMode.bars_and_numbers;
	protected boolean				split				= false;
	protected boolean				inverse;
	private Alignment				alignment			= Alignment.right;

	protected BaseColumn(BookmapPanel context, ColumnType type, PositionableLayer[] components)
	{
		this.type = type;
		this.context = context;
		this.components = components;

		// The constructor next calls setAlignment, which subclasses override, before subclass
		// fields are assigned. An override must cope with that. TotalsColumn does so only because
		// split is still false.
		for (PositionableLayer component : components)
		{
			context.addLayer(component);
		}

		// apply default alignment
		this.setAlignment(this.alignment);

		Logger2.info("Column of type " + type + " created");
	}

	/**
	 * update column with new data
	 * @param updateContext contains global model data
	 */
	public abstract void update(final UpdateContext updateContext);

	/**
	 * slightly move contents in the column
	 * @param dx move by X
	 * @param dy move by Y
	 */
	public final void move2(int dx, int dy)
	{
		// Every layer shifts by the same amount, keeping them aligned.
		for (PositionableLayer component : this.components)
		{
			component.move(dx, dy);
		}
	}

	/**
	 * resize grid contents in the column
	 * @param x new X
	 * @param y new Y
	 */
	public final void resize2(int x, int y)
	{
		for (PositionableLayer component : this.components)
		{
			component.resize(x, y);
		}
	}

	/**
	 * disposes column when it is removed from the grid
	 */
	public void dispose()
	{
		for (PositionableLayer component : this.components)
		{
			// Removes exactly the layers registered in the constructor.
			this.context.painter.removeAndDisposeLayer(component);
		}

		Logger2.info("Column of type " + type + " disposed");
	}

	/**
	 * refresh current column
	 */
	public void refresh()
	{
	}

	/**
	 * returns the type of this column
	 * @return column type
	 */
	public final ColumnType getType()
	{
		return this.type;
	}

	/**
	 * applies colors to the column, depending on global settings
	 */
	public abstract void applyColors();

	/**
	 * enable or disable Bid side of the orderbook
	 * @param showBid flag showign if the bid is enabled
	 */
	public final void setShowBid(boolean showBid)
	{
		this.showBid = showBid;
	}

	/**
	 * enable or disable Ask side of the orderbook
	 * @param showAsk flag showign if the ask is enabled
	 */
	public final void setShowAsk(boolean showAsk)
	{
		this.showAsk = showAsk;
	}

	/**
	 * enable or disable column highlighting
	 * @param highlighted flag that shows if this column is highlighted
	 */
	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	/**
	 * enable or disable split mode in the column, in which two sides of a book
	 * are displayed separately
	 * @param split flag that enables split mode
	 */
	public void setSplit(boolean split)
	{
		this.split = split;
	}

	/**
	 * enable or disable inversed split mode in the column
	 * @param inverse flag that enables split mode
	 */
	public void setInverse(boolean inverse)
	{
		this.inverse = inverse;
	}

	/**
	 * sets text alignment in the column
	 * @param alignment alignment value
	 */
	public void setAlignment(Alignment alignment)
	{
		// The value is stored and pushed to every layer, including ones a subclass later realigns.
		this.alignment = alignment;
		for (PositionableLayer component : this.components)
		{
			component.setContentAlignment(alignment);
		}
	}

	/**
	 * if bars are visible in the column
	 * @return true, if bars are visible in the column
	 */
	protected final boolean isBarsVisible()
	{
		// bars_and_numbers counts as both bars and numbers.
		return this.displayMode == DisplayMode.bars || this.displayMode == DisplayMode.bars_and_numbers;
	}

	/**
	 * if numbers are visible in the column
	 * @return true, if numbers are visible in the column
	 */
	protected final boolean isNumbersVisible()
	{
		return this.displayMode == DisplayMode.numbers || this.displayMode == DisplayMode.bars_and_numbers;
	}
}
