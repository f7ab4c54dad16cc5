/*
 * Placeholder column that registers no layers, so it fills a grid slot while updating and drawing
 * nothing.
 */
package velox.bookmap;

/**
 * empty area placeholder column
 */
public final class EmptyColumn extends BaseColumn
{
	public EmptyColumn(BookmapPanel context, ColumnType type)
	{
		super(context, type, new PositionableLayer[]
		{ });
	}

	@Override
	public final void update(UpdateContext updateContext)
	{
	}

	@Override
	public final void applyColors()
	{
	}
}
