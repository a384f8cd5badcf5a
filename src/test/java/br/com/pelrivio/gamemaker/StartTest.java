/*
 * Starts MainActivity under Robolectric's native graphics, checks that the language picker is the
 * first content view, then draws the window's decor view into an ARGB_8888 bitmap of the same size
 * and saves it as a PNG.
 */
package br.com.pelrivio.gamemaker;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity reaches its first screen, written to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void reachesTheLanguagePicker() throws Exception {
		MainActivity activity = AppHost.start();
		assertSame(PnlSelecionarIdioma.getInstance(activity), LayoutUtils.getContentView());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create folders, so the target directory must already exist or
		// the test throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
