/*
 * Displays a bundled HTML help page in a web view, which is this group's only child; the page
 * starts loading as soon as the group is constructed.
 */
package textWriter;

import java.net.URL;

import javafx.scene.Group;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class Help extends Group {
	
	WebView browser = new WebView();
	WebEngine engine = browser.getEngine();
	URL url = this.getClass().getResource("/resources/help/help.html");
	
	public Help() {
		getChildren().add(browser);
		engine.load(url.toExternalForm());
	}

}
