/*
 * Starts the program in a separate JVM whose working directory is a fresh temp folder, with a
 * watcher thread that prints the first dialog's title and label texts and then clicks one of its
 * buttons. The parent waits for that process to end, reads its merged output, and checks three
 * things: the activation message, exit code 1, and a settings file written into the working
 * folder.
 */
package velox.ib;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job P1: the start up to the activation check, in its own process since the check ends it. */
class MainStartTest {
	@TempDir
	Path dir;

	@Test
	void startShowsActivationErrorAndExitsWithOne() throws Exception {
		File work = dir.resolve("run").toFile();
		work.mkdirs();
		// The child uses the same java binary and classpath as the test, so it can load Child.
		// Merging stderr means the one stream read below holds both outputs.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), Child.class.getName())
				.directory(work).redirectErrorStream(true).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "process did not end");
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(out.contains("DIALOG Activation Problem"), out);
		assertTrue(out.contains("Failed to load activation library"), out);
		assertEquals(1, p.exitValue(), out);
		assertTrue(new File(work, "bookmap_config.json").isFile(), "settings saved on exit");
	}

	/** Runs the program and presses the button of the first dialog it shows. */
	public static final class Child {
		public static void main(String[] args) {
			Thread watcher = new Thread(() -> {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							StringBuilder text = new StringBuilder("DIALOG " + ((JDialog) w).getTitle());
							AbstractButton button = scan(w, text);
							System.out.println(text);
							button.doClick();
							return;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			// As a daemon, the watcher cannot keep the child JVM alive after main or the dialog
			// ends it.
			watcher.setDaemon(true);
			watcher.start();
			Main.main(new String[0]);
		}

		/**
		 * Walks the tree depth first. It appends every JLabel's text in component order and keeps
		 * the first button, in that order, whose text is not blank. For example, an icon-only
		 * button followed by "OK" yields "OK".
		 */
		private static AbstractButton scan(Container c, StringBuilder text) {
			AbstractButton button = null;
			for (Component child : c.getComponents()) {
				if (child instanceof JLabel) {
					text.append(' ').append(((JLabel) child).getText());
				} else if (child instanceof AbstractButton && button == null && ((AbstractButton) child).getText() != null
						&& !((AbstractButton) child).getText().isBlank()) {
					button = (AbstractButton) child;
				}
				if (child instanceof Container) {
					// JLabel and AbstractButton are Containers too, so the walk also descends into
					// them. A button found at this level wins over one found deeper.
					AbstractButton inner = scan((Container) child, text);
					button = button != null ? button : inner;
				}
			}
			return button;
		}
	}
}
