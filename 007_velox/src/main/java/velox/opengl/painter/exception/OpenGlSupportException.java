package velox.opengl.painter.exception;

/**
 * Thrown by the native painter when the graphics driver cannot draw the chart.
 */
public class OpenGlSupportException extends RuntimeException {
	public OpenGlSupportException(String message) {
		super(message);
	}
}
