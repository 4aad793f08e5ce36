/*
 * Runs ViewImage under Robolectric with an intent built from the pictures and position system
 * properties. It prints the size of the shown bitmap, the labels of the four buttons and any alert
 * dialog still showing. It then draws the window's decor view into a bitmap and writes it as a PNG
 * under target.
 */
package belnevia.profilepicturesforwhatsapp.profilepictures;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * Starts ViewImage as the gallery screen does, on the pictures given with -Dpictures=a.jpg,b.jpg
 * and -Dposition=N, prints what the screen holds and saves it to target/view_image.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartViewImage {

	@Test
	public void start() throws Exception {
		// The comma-separated paths go in as a String array under filepath. A position that is not
		// an integer makes parseInt throw before the screen starts.
		Intent intent = new Intent()
				.putExtra("filepath", System.getProperty("pictures", "").split(","))
				.putExtra("position", Integer.parseInt(System.getProperty("position", "0")));
		// setup() runs the activity through create, start, resume and visible, so the layout and
		// any dialog opened on start exist before the checks below.
		ViewImage activity = Robolectric.buildActivity(ViewImage.class, intent).setup().get();

		ImageView view = activity.findViewById(R.id.full_image_view);
		// The cast assumes the image view holds a BitmapDrawable. Its bitmap can still be null,
		// which prints as none.
		Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
		System.out.println("picture: " + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight()));
		for (int id : new int[] {R.id.set_wallpaper, R.id.share, R.id.whatsapp, R.id.edit_btn}) {
			System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
		}
		// Only the most recent alert dialog is reported, and only while it is still showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			ShadowAlertDialog help = Shadows.shadowOf(dialog);
			System.out.println("dialog: " + help.getTitle() + ": " + help.getMessage());
		}

		View window = activity.getWindow().getDecorView();
		// The decor view must already have a size from layout, because createBitmap rejects a
		// width or height of zero.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The target folder must already exist under the working directory, or opening the stream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/view_image.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/view_image.png");
	}
}
