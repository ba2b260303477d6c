/*
 * Robolectric tests of the frame screen. Each test first writes a solid red JPEG with a chosen
 * EXIF orientation, then puts its path in Main_Activity.selectedImagePath and builds
 * Frame_Activity. The tests then check the fitted bitmap, touch handling on the SandboxView, frame
 * choice, saving and sharing. Rendering uses native graphics, so the tests can read real pixels
 * from views and saved files.
 */
package com.zennevik.amor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The frame screen on a photo that the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {

	/**
	 * Writes a width by height red JPEG and then stamps the EXIF orientation tag on it, so the
	 * screen sees a rotated photo without any real camera data.
	 */
	private static String photo(int width, int height, int orientation) throws Exception {
		File file = File.createTempFile("foto", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file.getPath();
	}

	/**
	 * The path must be set before the activity is built, because setup() runs its creation at
	 * once.
	 */
	private static Frame_Activity open(String path) {
		Main_Activity.selectedImagePath = path;
		return Robolectric.buildActivity(Frame_Activity.class).setup().get();
	}

	private static Frame_Activity openOnPhoto() throws Exception {
		return open(photo(800, 600, ExifInterface.ORIENTATION_ROTATE_90));
	}

	/**
	 * Each colour channel may differ by up to 23, because JPEG compression and scaling move pure
	 * red slightly.
	 */
	private static void assertNear(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 24
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	/**
	 * Pointer ids are 0 to n-1 in order, and each pointer takes the next pair from xy as its x and
	 * y.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Draws the view into an ARGB bitmap of its own size and reads one pixel, which shows what is
	 * on screen after any matrix changes.
	 */
	private static int pixel(View view, int x, int y) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}

	/**
	 * Returns the files in the save folder, or null if the folder was never created.
	 */
	private static File[] saved() {
		return new File(Environment.getExternalStorageDirectory(), "Marcos de Amor").listFiles();
	}

	@Test
	public void opensWithThePhotoFittedAndTurned() throws Exception {
		Frame_Activity screen = openOnPhoto();
		// An 800x600 photo turned by 90 degrees stands 600x800, so the expected 375x500 keeps the
		// same 3:4 shape.
		assertEquals(375, Frame_Activity.resizeimage.getWidth());
		assertEquals(500, Frame_Activity.resizeimage.getHeight());
		FrameLayout photo = screen.findViewById(R.id.Framelayout2);
		assertTrue(photo.getChildAt(0) instanceof SandboxView);

		// Portrait, large enough to be decoded at half size, turned upside down.
		open(photo(1200, 1600, ExifInterface.ORIENTATION_ROTATE_180));
		assertEquals(375, Frame_Activity.resizeimage.getWidth());
		assertEquals(500, Frame_Activity.resizeimage.getHeight());

		// In a folder that isn't there, as Robolectric's decodeFile makes a missing file empty.
		screen = open(new File(System.getProperty("java.io.tmpdir"), "falta/foto.jpg").getPath());
		assertNull(Frame_Activity.resizeimage);
		photo = screen.findViewById(R.id.Framelayout2);
		// With a null bitmap the SandboxView draws nothing, so its pixel stays transparent.
		assertEquals(Color.TRANSPARENT, pixel(photo.getChildAt(0), 10, 10));

		// A file that is there but holds no image gives the same empty area.
		open(File.createTempFile("vacia", ".jpg").getPath());
		assertNull(Frame_Activity.resizeimage);
	}

	@Test
	public void fingersDragAndSpreadThePhoto() throws Exception {
		FrameLayout photo = openOnPhoto().findViewById(R.id.Framelayout2);
		View sandbox = photo.getChildAt(0);
		// The matrix starts as identity, so the 375x500 photo begins at the view's top-left corner
		// and covers (50,50).
		assertNear(Color.RED, pixel(sandbox, 50, 50));

		sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
		// A drag from (20,20) to (120,120) shifts the photo by (100,100), so (50,50) is then empty
		// and (150,150) is red.
		sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 120));
		sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 120));
		assertEquals(Color.TRANSPARENT, pixel(sandbox, 50, 50));
		assertNear(Color.RED, pixel(sandbox, 150, 150));

		sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 150));
		// The action carries pointer index 1 in its upper bits, which marks the second finger
		// going down.
		sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 150, 250, 250));
		// Both fingers spread evenly about (200,200), doubling the span. Scaling by 2 about that
		// point moves the photo's corner from (100,100) to (0,0), so (50,50) is covered again.
		sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 300));
		assertNear(Color.RED, pixel(sandbox, 50, 50));
	}

	@Test
	public void choosingAFramePutsItOverThePhoto() throws Exception {
		Frame_Activity screen = openOnPhoto();
		Gallery gallery = screen.findViewById(R.id.ga);
		assertEquals(View.GONE, gallery.getVisibility());
		screen.findViewById(R.id.button_framgal).performClick();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// The gallery is hidden until the frame button is pressed, and it then offers 73 frames.
		assertEquals(73, gallery.getAdapter().getCount());

		// Position 4 is zero-based, so it is the fifth frame, frames5.
		gallery.performItemClick(null, 4, 4);
		Bitmap frame = ((BitmapDrawable) screen.findViewById(R.id.Frame1).getBackground()).getBitmap();
		assertTrue(frame.sameAs(BitmapFactory.decodeResource(screen.getResources(), R.drawable.frames5)));
		assertEquals(View.GONE, gallery.getVisibility());
	}

	@Test
	public void saveWritesTheFramedPhoto() throws Exception {
		Frame_Activity screen = openOnPhoto();
		screen.findViewById(R.id.button_framgal).performClick();
		((Gallery) screen.findViewById(R.id.ga)).performItemClick(null, 4, 4);
		screen.findViewById(R.id.button_save).performClick();

		File[] files = saved();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
		assertEquals("Marco Guardado!", ShadowToast.getTextOfLatestToast());
		View ownphoto = screen.findViewById(R.id.ownphoto);
		Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(ownphoto.getWidth(), jpeg.getWidth());
		assertEquals(ownphoto.getHeight(), jpeg.getHeight());
		// The middle of the saved image shows the photo, while the corner pixel matches the
		// frame's own corner, so the frame is drawn over the photo.
		assertNear(Color.RED, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
		int frameColour = BitmapFactory.decodeResource(screen.getResources(), R.drawable.frames5).getPixel(0, 0);
		// The comparison is near rather than exact, because the frame also passes through JPEG
		// compression.
		assertNear(frameColour, jpeg.getPixel(2, 2));

		screen.findViewById(R.id.button_save).performClick();
		// A second save adds another file rather than overwriting the first, so each save gets its
		// own name.
		assertEquals(2, saved().length);
	}

	@Test
	public void shareSavesAndOffersTheFile() throws Exception {
		Frame_Activity screen = openOnPhoto();
		// Sharing without choosing a frame still writes one file to the save folder.
		screen.findViewById(R.id.button_share).performClick();
		File[] files = saved();
		assertEquals(1, files.length);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Compartir en:", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The send intent carries a file Uri for the saved JPEG itself.
		assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void adBannerIsLoaded() throws Exception {
		TextView banner = openOnPhoto().findViewById(R.id.adView);
		// The AdView in this build shows "Anuncio" only after loadAd has run, so this checks that
		// the screen loads an ad.
		assertEquals("Anuncio", banner.getText().toString());
	}

	@Test
	public void requestCode30ReleasesTheCachedDrawing() throws Exception {
		Frame_Activity screen = openOnPhoto();
		View ownphoto = screen.findViewById(R.id.ownphoto);
		screen.findViewById(R.id.button_save).performClick();
		Bitmap cache = ownphoto.getDrawingCache();
		// Request code 31 leaves the drawing cache from the save untouched, while code 30 recycles
		// it.
		screen.onActivityResult(31, Activity.RESULT_OK, null);
		assertFalse(cache.isRecycled());
		screen.onActivityResult(30, Activity.RESULT_OK, null);
		assertTrue(cache.isRecycled());
	}
}
