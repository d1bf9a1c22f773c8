/*
 * Reads and writes files for the text writer: it loads a text file into a string, and writes text
 * or a picture of the text to a file picked in a save dialog. Each I/O failure is printed and then
 * shown in a blocking error box instead of being thrown, so callers never handle an IOException.
 */
package textWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.control.Alert;
import javafx.scene.image.WritableImage;
import javafx.stage.FileChooser;

public class TextWriterModel {

	TextWriter parent;

	public TextWriterModel(TextWriter parent) {
		this.parent = parent;
	}

	public String openTXT(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (IOException e) {
			showError("The file was not opened", e);
			// Returning the text area's current content means a caller that replaces the text with
			// this result leaves the user's work unchanged.
			return parent.view.textHolder.getText();
		}
	}

	public void saveTXT(String text) {
		File file = chooseFile("TXT files (*.txt)", "*.txt");
		try {
			// A null file means the dialog was cancelled, so nothing is written and no error is
			// shown.
			if(file != null) {
				Files.writeString(file.toPath(), text);
			}
		} catch (IOException e) {
			showError("The file was not saved", e);
		}
	}

	public void savePNG(WritableImage image) {
		File file = chooseFile("PNG files (*.png)", "*.png");
		try {
			if(file != null) {
				ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", file);
			}
		} catch (IOException e) {
			showError("The file was not saved", e);
		}
	}

	private void showError(String header, IOException e) {
		e.printStackTrace();
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.setTitle("exs TextWriter");
		alert.setHeaderText(header);
		alert.setContentText(e.toString());
		alert.showAndWait();
	}

	private File chooseFile(String description, String extension) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(description, extension));
		return fileChooser.showSaveDialog(null);
	}

}
