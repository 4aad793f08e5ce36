/*
 * Tests ViewImage under Robolectric. Before each test, two PNGs of 40x30 and 20x50 are written to
 * a folder on external storage, and every test starts the screen at position 1, so the 20x50
 * picture is the one expected. Helpers start the activity, drain the main looper, pick popup menu
 * items from the action bar button, click views and return the next started intent. Others
 * synthesize two-finger pinches on the image view. The tests cover the shown picture and ad
 * banner, zoom limits, the stored help answer, the menu and button intents, offline toasts, the
 * wallpaper and the editor intent.
 */
package belnevia.profilepicturesforwhatsapp.profilepictures;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import photoeditor.utils.fxpro.PhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {

	/**
	 * The second picture, which position 1 selects. It is compared against the files behind the
	 * share, attach and edit intents.
	 */
	private File picture;
	private String[] paths;

	@Before
	public void writePictures() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Profile Pictures Collection");
		folder.mkdirs();
		// The two sizes differ so that a loaded picture identifies itself: 20x50 means the file at
		// position 1.
		paths = new String[] {write(new File(folder, "a.png"), 40, 30), write(new File(folder, "b.png"), 20, 50)};
		picture = new File(paths[1]);
	}

	/**
	 * Writes a blank ARGB bitmap of the given size as a PNG and returns its path, so the file
	 * decodes to exactly these dimensions.
	 */
	private static String write(File file, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private ViewImage start(String... filepath) {
		// The position is always 1, so starting with paths shows b.png.
		Intent intent = new Intent().putExtra("filepath", filepath).putExtra("position", 1);
		return Robolectric.buildActivity(ViewImage.class, intent).setup().get();
	}

	/**
	 * Runs the tasks posted to the main looper, which Robolectric holds until asked, so their
	 * effects are visible to the asserts that follow.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the popup from the button in the action bar's custom view and hands the chosen item
	 * straight to its click listener. Returns the intent that was started, or null if none was.
	 */
	private static Intent menu(ViewImage activity, int id) {
		activity.getActionBar().getCustomView().findViewById(R.id.whitebuton).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Returns the intent started by the click, or null if the click started nothing.
	 */
	private static Intent click(ViewImage activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsThePictureAtPositionUnderTheAdBanner() {
		ViewImage activity = start(paths);
		ImageView view = activity.findViewById(R.id.full_image_view);
		assertEquals(20, view.getDrawable().getIntrinsicWidth());
		assertEquals(50, view.getDrawable().getIntrinsicHeight());
		ViewGroup root = (ViewGroup) view.getParent();
		assertTrue(root.getChildAt(0) instanceof PublisherAdView);

		// A missing second path still lets the screen start. The view then holds a BitmapDrawable
		// whose bitmap is null.
		ImageView broken = start(paths[0], paths[1] + ".missing").findViewById(R.id.full_image_view);
		assertNull(((BitmapDrawable) broken.getDrawable()).getBitmap());
	}

	@Test
	public void pinchZoomsBetweenOneAndThreeTimes() {
		ImageView view = start(paths).findViewById(R.id.full_image_view);
		// This is the scale the view applies to fit the 20x50 picture before any zoom. The zoom
		// limits are checked as multiples of it.
		float fit = scale(view);
		Matrix toPicture = new Matrix();
		// The inverse matrix maps the pinch centre (160, 150) into picture coordinates. After
		// zooming, mapping that point back shows whether it stayed under the fingers.
		view.getImageMatrix().invert(toPicture);
		float[] focus = {160, 150};
		toPicture.mapPoints(focus);
		// Widening the span from 200 to 400 asks for about twice the scale. The check is loose:
		// more than 1.5 times fit.
		pinch(view, 200, 400);
		assertTrue(scale(view) > 1.5 * fit);
		view.getImageMatrix().mapPoints(focus);
		assertEquals(160, focus[0], 0.5);
		assertEquals(150, focus[1], 0.5);
		// Spreading the fingers to 1000 asks for more than the maximum, so the scale must stop at
		// three times fit. Pinching back from 1000 to 200 must stop at fit.
		pinch(view, 200, 1000);
		assertEquals(3 * fit, scale(view), 0.01 * fit);
		pinch(view, 1000, 200);
		assertEquals(fit, scale(view), 0.01 * fit);
	}

	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Puts one finger down, adds a second, moves both in ten equal steps from one span to the
	 * other, then lifts them in reverse order. For example, going from 200 to 400 adds 20 to the
	 * span at each step.
	 */
	private static void pinch(ImageView view, float from, float to) {
		touch(view, ACTION_DOWN, from);
		// Pointer index 1 in the action's index bits marks the second finger going down or up.
		touch(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, from);
		for (int step = 1; step <= 10; step++) {
			touch(view, ACTION_MOVE, from + (to - from) * step / 10);
		}
		touch(view, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, to);
		touch(view, ACTION_UP, to);
	}

	/** Fingers span apart either side of (160, 150): one for ACTION_DOWN and ACTION_UP, else two. */
	private static void touch(ImageView view, int action, float span) {
		int count = action == ACTION_DOWN || action == ACTION_UP ? 1 : 2;
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			coords[i] = new PointerCoords();
			// With a span of 200, the two fingers sit at x 60 and x 260.
			coords[i].x = 160 + (i == 0 ? -span : span) / 2;
			coords[i].y = 150;
		}
		// Pointer ids 0 and 1 are given, and only the first count of them are used.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void helpDialogUntilShowMeIsTapped() {
		start(paths);
		// With no stored answer, starting the screen shows the Help dialog.
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Help", shadowOf(help).getTitle());
		// The negative button closes the dialog without storing an answer, so the next start shows
		// a new dialog.
		help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(helpagree());

		ViewImage activity = start(paths);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(help, again);
		assertTrue(again.isShowing());
		// The positive button stores accepted under helpagree and opens FacebookHelpActivity.
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("accepted", helpagree());
		Intent helpScreen = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookHelpActivity.class.getName(), helpScreen.getComponent().getClassName());
		// The help screen is built from the started intent, and the first child of its content is
		// read as the text holding the steps.
		TextView steps = (TextView) ((ViewGroup) Robolectric.buildActivity(FacebookHelpActivity.class, helpScreen).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(steps.getText().toString().contains("profile picture"));

		// With the answer stored, no new alert is shown, so the latest alert is still the earlier
		// one.
		start(paths);
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String helpagree() {
		// Returns null when the help dialog has stored nothing yet.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("helpagree", null);
	}

	@Test
	public void menuSharesAndOpensTheStore() {
		ViewImage activity = start(paths);
		String pkg = activity.getPackageName();
		// Item one shares plain text ending in this package's store link. It also logs a Share app
		// event under the MyApplication tag.
		Intent share = menu(activity, R.id.one);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));
		assertTrue(ShadowLog.getLogsForTag("MyApplication").get(0).msg.contains("Share app"));

		Intent rate = menu(activity, R.id.two);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=" + pkg), rate.getData());

		Intent more = menu(activity, R.id.three);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

		// From here on, Robolectric only lets a started intent through if an activity resolves it.
		// With no market app, the rate item starts nothing and shows the toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(menu(activity, R.id.two));
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheToastAndStartsNothing() {
		ViewImage activity = start(paths);
		// A null active network makes the screen treat the device as offline. Each of the four
		// actions then shows the same centred toast and starts nothing.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertNull(menu(activity, R.id.two));
		assertNull(menu(activity, R.id.three));
		assertNull(click(activity, R.id.share));
		assertNull(click(activity, R.id.whatsapp));
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("Internet Connection is Not Available", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void setsTheWallpaperBehindTheSpinner() throws Exception {
		ViewImage activity = start(paths);
		// The spinner must be showing and non-cancelable immediately after the click, before the
		// wallpaper is set.
		activity.findViewById(R.id.set_wallpaper).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof TransparentProgressDialog);
		assertTrue(spinner.isShowing());
		assertFalse(shadowOf(spinner).isCancelable());
		// Polls up to 500 times at 10 ms apart, about five seconds in all, and idles the main
		// looper each time so that work posted back to it runs, until a toast appears.
		for (int wait = 0; wait < 500 && ShadowToast.getTextOfLatestToast() == null; wait++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("Wallpaper Set As Background", ShadowToast.getTextOfLatestToast());
		assertFalse(spinner.isShowing());
		// Robolectric's WallpaperManager shadow keeps the system bitmap. Its 20x50 size shows that
		// the picture at position 1 was used.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(20, wallpaper.getWidth());
		assertEquals(50, wallpaper.getHeight());
	}

	@Test
	public void sharesThePictureAndSetsItAsContactPhoto() {
		ViewImage activity = start(paths);
		// The started intent carries the actual send intent in EXTRA_INTENT, the way a chooser
		// does.
		Intent share = click(activity, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(picture, new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

		// Setting the picture as a contact photo goes out as ACTION_ATTACH_DATA, with the file Uri
		// as data and image/png both as the type and as the mimeType extra.
		Intent attach = click(activity, R.id.whatsapp).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(picture, new File(attach.getData().getPath()));
		assertEquals("image/png", attach.getType());
		assertEquals("image/png", attach.getStringExtra("mimeType"));
	}

	@Test
	public void editOpensTheEditorOnThePicture() {
		// The edit button starts PhotoActivity with e1 set to 1 and the picture's file Uri as
		// data.
		Intent edit = click(start(paths), R.id.edit_btn);
		assertEquals(PhotoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("e1", 0));
		assertEquals(Uri.fromFile(picture), edit.getData());
	}
}
