/*
 * Concrete price column that adds only native construction at bounds 0, 0, 1, 1. All price updates
 * and colors come from AbstractPricesLayer.
 */
package velox.opengl.painter.layers;

import velox.bookmap.TextColumnLayer;

public class CurrentPricesLayer extends AbstractPricesLayer implements TextColumnLayer {

	private static native void initFieldId();

	static {
		initFieldId();
	}

	private native void construct(int x, int y, int width, int height);

	public CurrentPricesLayer() {
		this(0, 0, 1, 1);
	}
	
	private CurrentPricesLayer(int x, int y, int width, int height) {
		construct(0, 0, 1, 1);
	}
}
