/*
 * Drives the running text writer end to end. One instance is started on the JavaFX thread before
 * all tests, and each test runs its steps there through run, which waits for them and rethrows
 * their failures. Native file dialogs and message boxes are answered by xdotool while the FX task
 * blocks on them, so the tests need an X display with xdotool, and a stub browser that logs the
 * address it receives. Every test shares the one window and its text, so each test sets the text
 * it checks.
 */
package textWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

class TextWriterTest {

	static TextWriter app;

	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		// The toolkit must be running before Platform.runLater accepts tasks, and a Stage may only
		// be built on the FX thread, so the app is created inside run.
		Platform.startup(() -> {});
		run(() -> {
			app = new TextWriter();
			app.start(new Stage());
		});
	}

	/** Runs action on the FX thread; with words, meanwhile a user gives xdotool those words in the window that it opens: a GTK file dialog,
	 * the top-level window of class java with no name, or the About box (the root window, listed first, matches too); xdotool must succeed. */
	static void run(Runnable action, String... words) throws Exception {
		FutureTask<Void> task = new FutureTask<>(action, null);
		Platform.runLater(task);
		List<String> windows = List.of("root");
		// The search is retried up to 100 times until a second window, beyond the root, shows up;
		// with no words the loop is skipped entirely.
		for(int i = 0; i < 100 && words.length > 0 && windows.size() < 2; i++) {
			Process search = new ProcessBuilder("xdotool", "search", "--maxdepth", "1", "--all", "--onlyvisible",
					"--name", "--classname", "^(java|exs TextWriter)?$").start();
			windows = new String(search.getInputStream().readAllBytes()).lines().toList();
		}
		if(words.length > 0) {
			// Index 1 skips the root window, which the search pattern also matches and lists
			// first.
			List<String> command = new ArrayList<>(List.of("xdotool", "windowfocus", "--sync", windows.get(1)));
			command.addAll(List.of(words));
			assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		}
		// FutureTask.get rethrows an assertion failure from the action inside an
		// ExecutionException, so a failed check on the FX thread fails the test.
		task.get(30, TimeUnit.SECONDS);
	}

	/** A path typed into a GTK file dialog: Ctrl+L, the path, Return once its completion has looked. */
	static String[] typed(Path file) {
		// The --args 1 option makes type consume only the path, so the words that follow are read
		// as further xdotool commands.
		return new String[] {"key", "ctrl+l", "type", "--args", "1", file.toString(), "sleep", "1", "key", "Return"};
	}

	/** A path typed into a GTK file dialog, then Return in the error box that the program must show. */
	static String[] failed(Path file) {
		List<String> words = new ArrayList<>(List.of(typed(file)));
		// The error box is found by its title and closed with Return, letting showAndWait return
		// so the FX task can finish.
		words.addAll(List.of("sleep", "1", "search", "--onlyvisible", "--name", "^exs TextWriter$", "windowfocus", "--sync", "key", "Return"));
		return words.toArray(String[]::new);
	}

	/** Ctrl and the key, pressed in the text area. */
	static void press(KeyCode key) {
		// The booleans are shift, control, alt and meta, so only Ctrl is held.
		app.view.textHolder.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, true, false, false));
	}

	/** The family and size of the text that the text area shows. */
	static String shownFont() {
		// CSS and layout are applied first so the Text node carries the font from the latest style
		// before it is read.
		app.view.textHolder.applyCss();
		app.view.textHolder.layout();
		Font font = ((Text) app.view.textHolder.lookup(".text")).getFont();
		return font.getFamily() + " " + font.getSize();
	}

	/** Waits up to ten seconds for the condition, checked on the FX thread. */
	static boolean eventually(BooleanSupplier condition) throws Exception {
		// A one-element array lets the lambda, which runs on the FX thread, hand its result back
		// to this loop.
		boolean[] met = {false};
		for(int i = 0; i < 100 && !met[0]; i++) {
			Thread.sleep(100);
			run(() -> met[0] = condition.getAsBoolean());
		}
		return met[0];
	}

	@Test
	void fontBoxesStyleTheText() throws Exception {
		run(() -> {
			app.view.textHolder.replaceText("styled");
			// The boxes start from the text area's default style, and the font size comes back as
			// a double, hence 20.0.
			assertEquals("Serif 20", app.view.fontBox.getValue() + " " + app.view.sizeBox.getValue());
			assertEquals("Serif 20.0", shownFont());
			app.view.sizeBox.getSelectionModel().select(Integer.valueOf(40));
			// Changing the font after the size checks that each box keeps the value the other one
			// set.
			app.view.fontBox.getSelectionModel().select("DejaVu Sans Mono");
			assertEquals("DejaVu Sans Mono 40.0", shownFont());
			app.view.sizeBox.getSelectionModel().select(Integer.valueOf(30));
			assertEquals("DejaVu Sans Mono 30.0", shownFont());
		});
	}

	@Test
	void openShowsFileAndCancelKeepsText() throws Exception {
		Path file = Files.writeString(dir.resolve("in.txt"), "first line\nsecond line\nthird line\n");
		run(app.view.openTextButton::fire, typed(file));
		assertEquals(Files.readString(file), app.view.textHolder.getText());
		// Escape cancels the dialog that Ctrl+O opens, and the text must stay as it was.
		run(() -> press(KeyCode.O), "key", "Escape");
		assertEquals(Files.readString(file), app.view.textHolder.getText());
	}

	@Test
	void unreadableFileShowsErrorAndKeepsText() throws Exception {
		// The last byte is not valid UTF-8 on its own, so Files.readString fails and the error
		// path is taken.
		Path file = Files.write(dir.resolve("latin1.txt"), new byte[] {'c', 'a', 'f', (byte) 0xE9});
		run(() -> app.view.textHolder.replaceText("my work"));
		run(app.view.openTextButton::fire, failed(file));
		assertEquals("my work", app.view.textHolder.getText());
	}

	@Test
	void saveWritesText() throws Exception {
		Path file = dir.resolve("out.txt");
		run(() -> app.view.textHolder.replaceText("typed text"));
		run(app.view.saveTextButton::fire, typed(file));
		assertEquals("typed text", Files.readString(file));
		// Writing under /proc fails, so this step passes only if the error box appears and is
		// closed.
		run(app.view.saveTextButton::fire, failed(Path.of("/proc/out.txt")));
	}

	@Test
	void pngWritesPictureOfText() throws Exception {
		Path file = dir.resolve("out.png");
		run(() -> press(KeyCode.E), typed(file));
		BufferedImage image = ImageIO.read(file.toFile());
		// The picture is as wide as the text area, truncated to whole pixels.
		assertEquals((int) app.view.textHolder.getWidth(), image.getWidth());
		run(() -> press(KeyCode.E), failed(Path.of("/proc/out.png")));
	}

	@Test
	void copyButtonAndCtrlCPutPictureOnClipboard() throws Exception {
		run(() -> {
			Clipboard clipboard = Clipboard.getSystemClipboard();
			clipboard.clear();
			app.view.copyButton.fire();
			assertTrue(clipboard.hasImage());
			clipboard.clear();
			// With nothing selected, Ctrl+C copies a picture; once text is selected, it copies
			// that text instead.
			app.view.textHolder.deselect();
			press(KeyCode.C);
			assertTrue(clipboard.hasImage());
			app.view.textHolder.replaceText("selected");
			app.view.textHolder.selectAll();
			press(KeyCode.C);
			assertEquals("selected", clipboard.getString());
		});
	}

	@Test
	void helpButtonShowsHelpPage() throws Exception {
		Help[] help = {null};
		run(() -> {
			app.view.helpButton.fire();
			Window.getWindows().forEach(window -> {
				if(window.getScene().getRoot() instanceof Help shown) {
					help[0] = shown;
				}
			});
		});
		assertTrue(eventually(() -> help[0].engine.getLoadWorker().getState() == Worker.State.SUCCEEDED));
		assertTrue(help[0].engine.getLocation().endsWith("/resources/help/help.html"));
		// The help window is hidden so it does not stay open for the remaining tests.
		run(() -> help[0].getScene().getWindow().hide());
	}

	@Test
	void ctrlSlashHandsVendorPageToBrowser() throws Exception {
		File log = new File(System.getenv("STUB_BROWSER_LOG"));
		// The log is removed first so a nonempty log can only come from this key press.
		log.delete();
		run(() -> press(KeyCode.SLASH));
		assertTrue(eventually(() -> log.length() > 0));
		assertEquals("http://www.vendor.example\n", Files.readString(log.toPath()));
	}

	@Test
	void ctrlIShowsAboutBox() throws Exception {
		// Return closes the About box, and the test passes only if xdotool finds that box and keys
		// it.
		run(() -> press(KeyCode.I), "key", "Return");
	}

}
