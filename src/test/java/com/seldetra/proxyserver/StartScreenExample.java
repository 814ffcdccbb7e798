/*
 * Opens the app at the start screen, prints the text of the content area, the log drawer and each
 * shown dialog, and saves a picture of the whole window. `print` walks each view tree depth first.
 * The window's decor view is then drawn into an ARGB bitmap and written out as a PNG.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app at viewStart (the host's part played by AppHost), prints what the start screen
 * shows and saves a picture of it to target/start-screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenExample {

	@Test
	public void start() throws Exception {
		viewStart activity = AppHost.start().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("== Start screen");
		print(activity.findViewById(R.id.start_content));
		System.out.println("== Log drawer");
		print(activity.drawerScroll);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("== Dialog");
			print(dialog.getWindow().getDecorView());
		}
		// The size comes from the laid-out decor view; the class's native graphics mode makes
		// `draw` produce real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Picture: target/start-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	/**
	 * Depth first: text views print their text indented by two spaces, groups recurse into their
	 * children in order, and other views print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
