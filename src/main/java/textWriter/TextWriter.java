/*
 * Launches the application by building an 800 by 600 scene, creating the model and view, and
 * handing both to a controller. It then shows the window and moves keyboard focus to the text
 * area.
 */
package textWriter;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class TextWriter extends Application {
	
	Group root;
	Scene scene;
	
	TextWriterModel model;
	TextWriterView view;
	TextWriterController controller;


	@Override
	public void start(Stage primaryStage) {	
		
	root = new Group();
	scene = new Scene(root,800,600);
	
	primaryStage.setTitle("textWriter");
	
    model = new TextWriterModel(this);
	view = new TextWriterView(this);

	controller = new TextWriterController(this, model, view);

	root.getChildren().add(view);

	// The key filter is attached to view.parent.scene, so the scene must already exist when this
	// is called.
	controller.keyListeners();
	
	primaryStage.setScene(scene);

	primaryStage.show();

	// This is queued to run after show, so the focus request is made once the window is displayed.
	Platform.runLater(new Runnable() {
		
		@Override
		public void run() {
			view.textHolder.requestFocus();	
		}
	});
		
	}
		
	public static void main(String[] args) {
		launch(args);
	}
	
}
