/*
 * Text alignment options, each with a fixed native id: left 0, center 1, right 2.
 */
package velox.opengl.painter.data;

public enum Alignment
{
	left(0),
	center(1),
	right(2);

	private final static int LEFT = 0;
	private final static int CENTER = 1;
	private final static int RIGHT = 2;


	final int nativeId;

	private Alignment(int nativeId)
	{
		this.nativeId = nativeId;
	}

	public native static void initFieldId();

	private int getNativeId()
	{
		return nativeId;
	}
}
