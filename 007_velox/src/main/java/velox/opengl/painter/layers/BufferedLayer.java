/*
 * Adds a native sub-pixel horizontal offset to the base layer. Its static initializer runs after
 * AbstractLayer's, because superclass initialization comes first.
 */
package velox.opengl.painter.layers;

import velox.bookmap.SubpixelLayer;

public abstract class BufferedLayer extends AbstractLayer implements SubpixelLayer {

	private static native void initFieldId();

	static {
		initFieldId();
	}

	@Override
	public native void setSubpixelXOffset(float xOffset);

}
