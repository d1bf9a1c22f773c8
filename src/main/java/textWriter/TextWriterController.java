/*
 * Connects the editor's controls and keyboard shortcuts to their actions. The constructor attaches
 * handlers to the view's font and size boxes and its buttons, and keyListeners adds shortcut
 * handling on the scene. Both paths call the same model methods to open and save text and to save
 * a PNG. They also copy a snapshot of the text area to the system clipboard. keyListeners must be
 * called after the scene has been created.
 */
package textWriter;

import java.io.File;

import javafx.application.HostServices;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Alert;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class TextWriterController {

	private TextWriter parent;
	private TextWriterModel model;
	private TextWriterView view;

	public TextWriterController(TextWriter parent, TextWriterModel model, TextWriterView view) {

		this.parent = parent;
		this.model = model;
		this.view = view;

		// Each box rebuilds the whole style from both boxes' current values, because setStyle
		// replaces the entire inline style. For example, Arial with size 14 gives
		// -fx-font-family:'Arial';-fx-font-size:14;.
		this.view.sizeBox.setOnAction(event -> {	
			int size = view.sizeBox.getSelectionModel().getSelectedItem();
			view.textHolder.setStyle("-fx-font-family:'" + view.fontBox.getValue() + "';-fx-font-size:" + size + ";");
		});

		this.view.fontBox.setOnAction(event -> {
			String font = view.fontBox.getSelectionModel().getSelectedItem();
			view.textHolder.setStyle("-fx-font-family:'" + font + "';-fx-font-size:" + view.sizeBox.getValue() + ";");
		});

		this.view.openTextButton.setOnAction(event -> {

			System.out.println("openTextButton Clicked");

			FileChooser fileChooser = new FileChooser();
			FileChooser.ExtensionFilter txtFilter =
					new FileChooser.ExtensionFilter("TXT files (*.txt)", "*.txt");
			fileChooser.getExtensionFilters().add(txtFilter);
			// With a null owner the dialog has no parent window. A null result means the dialog
			// was cancelled, so the text is left as it is.
			File file = fileChooser.showOpenDialog(null);

			if(file != null) {
				view.textHolder.replaceText(model.openTXT(file));
			}
		});

		this.view.saveTextButton.setOnAction(event -> {
			System.out.println("saveTextButton Clicker");
			model.saveTXT(view.textHolder.getText());	
			
		});

		this.view.savePNGButton.setOnAction(event -> {
			System.out.println("savePNGButton Clicked");
			// The snapshot captures the text area as rendered, including its current font and
			// size, not its raw text. The null argument makes JavaFX allocate a new image.
			WritableImage image = view.textHolder.snapshot(new SnapshotParameters(), null);
			model.savePNG(image);
		});

		this.view.copyButton.setOnAction(event -> {
			System.out.println("copy button clicked");
			final Clipboard clipboard = Clipboard.getSystemClipboard();
			final ClipboardContent content = new ClipboardContent();
			
			// The clipboard receives an image of the text area, not its characters.
			WritableImage copyImage = view.textHolder.snapshot( new SnapshotParameters(), null);
			
			content.putImage(copyImage);
			clipboard.clear();
			clipboard.setContent(content);


		});
		
		this.view.helpButton.setOnAction(event -> {
			
			// Each click opens a new, independent help window; earlier help windows are neither
			// reused nor closed.
			Stage helpStage = new Stage();
			helpStage.setTitle("textWriter Help");
			helpStage.setScene(new Scene(new Help()));
			helpStage.show();
			
			
		});

	}


	/**
	 * Registers a single KEY_PRESSED filter on the scene that checks each shortcut in turn.
	 * SHORTCUT_DOWN means Ctrl or Cmd, depending on the platform. Because it is a filter, it runs
	 * before the focused text area handles the key.
	 */
	public void keyListeners() {

		KeyCombination cO = new KeyCodeCombination(KeyCode.O, KeyCombination.SHORTCUT_DOWN);
		KeyCombination cS = new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN);
		KeyCombination cC = new KeyCodeCombination(KeyCode.C, KeyCombination.SHORTCUT_DOWN);
		KeyCombination cPNG = new KeyCodeCombination(KeyCode.E, KeyCombination.SHORTCUT_DOWN);
		KeyCombination cI = new KeyCodeCombination(KeyCode.I, KeyCombination.SHORTCUT_DOWN);
		KeyCombination cH = new KeyCodeCombination(KeyCode.SLASH, KeyCombination.SHORTCUT_DOWN);

		view.parent.scene.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			if(cO.match(event)) {
				System.out.println("open key");

				FileChooser fileChooser = new FileChooser();
				FileChooser.ExtensionFilter txtFilter =
						new FileChooser.ExtensionFilter("TXT files (*.txt)", "*.txt");
				fileChooser.getExtensionFilters().add(txtFilter);
				File file = fileChooser.showOpenDialog(null);

				if(file != null) {
					view.textHolder.replaceText(model.openTXT(file));
				}				
			}

			if(cS.match(event)) {
				model.saveTXT(view.textHolder.getText());	

			}

			// The event is not consumed here, so it still reaches the focused text area after the
			// image has been copied.
			if(cC.match(event)) {
				final Clipboard clipboard = Clipboard.getSystemClipboard();
				final ClipboardContent content = new ClipboardContent();
				
				WritableImage copyImage = view.textHolder.snapshot( new SnapshotParameters(), null);
				
				content.putImage(copyImage);
				clipboard.clear();
				clipboard.setContent(content);
			}

			if(cPNG.match(event)) {
				WritableImage image = view.textHolder.snapshot(new SnapshotParameters(), null);
				model.savePNG(image);
			}
			
			if(cI.match(event)) {
				Alert alert = new Alert(Alert.AlertType.INFORMATION);
				alert.setTitle("exs TextWriter");
				alert.setHeaderText("exs TextWriter version 1.0");
				alert.setContentText("Example Software, 2017");
				// showAndWait blocks this handler until the dialog is closed.
				alert.showAndWait();
				
			}
			
			if(cH.match(event)) {
				
				// HostServices passes the address to the system's default browser.
				HostServices services = parent.getHostServices();
				services.showDocument("http://www.vendor.example");
			}
		});
	}
}
