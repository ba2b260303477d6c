/*
 * Robolectric tests of the splash timing, the image pick on Main_Activity and the about screen.
 * The pick test registers a small content provider, so the picked Uri resolves to a known file
 * path that Main_Activity copies into selectedImagePath before it starts Frame_Activity.
 */
package com.zennevik.amor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The splash, picking a photo and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

	/** Serves one picked image whose DATA column is its file path. */
	public static class Photos extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the Uri, selection and order and always returns one row. That row holds one
		 * value, so the projection must have exactly one column, as Main_Activity's query does
		 * with DATA.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"/sdcard/DCIM/foto.jpg"});
			return cursor;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void splashStartsMainAfterItsWait() throws Exception {
		long start = System.currentTimeMillis();
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		// Waits until 1.5 seconds after the time taken before building, so the check below shows
		// that nothing opens earlier.
		Thread.sleep(Math.max(0, start + 1500 - System.currentTimeMillis()));
		assertNull(shadow.peekNextStartedActivity());
		// Polls every 100 ms, up to 5 seconds, for the splash to finish.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) Thread.sleep(100);
		assertTrue(splash.isFinishing());
		assertEquals(Main_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// Left during the wait: it is finished (noHistory) and opens nothing afterwards.
		ActivityController<Splash_Activity> left = Robolectric.buildActivity(Splash_Activity.class).setup();
		ActivityInfo info = left.get().getPackageManager().getActivityInfo(left.get().getComponentName(), 0);
		// The noHistory flag comes from the manifest's declaration of the activity.
		assertTrue((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
		left.get().finish();
		left.pause().stop().destroy();
		// Sleeps past the splash's wait, so any delayed start would already have happened.
		Thread.sleep(2500);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void pickReadsThePathAndOpensTheFrameScreen() {
		Robolectric.setupContentProvider(Photos.class, "fotos");
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.button_pick).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		Main_Activity.selectedImagePath = null;
		// receiveResult delivers the answer with the pick's request code, so a cancel reaches the
		// SELECT_PICTURE branch and is dropped.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertNull(Main_Activity.selectedImagePath);

		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://fotos/1")));
		assertEquals("/sdcard/DCIM/foto.jpg", Main_Activity.selectedImagePath);
		assertEquals(Frame_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutButtonOpensAboutScreen() {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
		main.findViewById(R.id.button_about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(About_Activity.class.getName(), about.getComponent().getClassName());
		About_Activity screen = Robolectric.buildActivity(About_Activity.class, about).setup().get();
		assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ArrayList<View> found = new ArrayList<>();
		// Exactly one view in the about screen shows the about_text string.
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
