/*
 * Appends one log string to a LogTextArea and moves the caret to the end, keeping the newest text
 * in view.
 */
package velox.bookmap;

final class AppendLogTask implements Runnable {
	private String text;
	private LogTextArea area;

	public AppendLogTask(LogTextArea area, String text) {
		this.area = area;
		this.text = text;
	}

	public final void run() {
		area.append(text);
		area.setCaretPosition(area.getDocument().getLength());
	}
}
