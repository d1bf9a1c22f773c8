/*
 * A rich text area that keeps a link to its view and starts with 20-point Serif text.
 */
package textWriter;

import org.fxmisc.richtext.StyleClassedTextArea;

public class TextHolder extends StyleClassedTextArea {

	TextWriterView parent;

	public TextHolder(TextWriterView parent) {

		this.parent = parent;
		setStyle("-fx-font-family:'Serif';-fx-font-size:20;");
	}

}
