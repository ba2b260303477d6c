/*
 * Start screen. One button opens the system image picker and the other opens the about screen.
 * When a pick succeeds, the image's file path is written to the static selectedImagePath before
 * the frame screen is started, so the path is already set when that screen opens.
 */
package com.zennevik.amor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

public class Main_Activity extends Activity {
	/**
	 * This path is shared through the class, not through the Intent. It is null until the first
	 * successful pick, and a later cancelled pick leaves the old value in place.
	 */
	public static String selectedImagePath;
	/**
	 * onActivityResult checks this code, so results from any other request are ignored.
	 */
	private static final int SELECT_PICTURE = 1;

	protected void onCreate(Bundle saveInstanceState) {
		// A window feature must be requested before setContentView adds content, because Android
		// throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(saveInstanceState);
		setContentView(R.layout.main_activity);
		findViewById(R.id.button_pick).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
			}
		});
		findViewById(R.id.button_about).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Main_Activity.this, About_Activity.class));
			}
		});
	}

	/**
	 * A picked image's file path is read from its MediaStore DATA column, then the frame screen
	 * opens on it. A cancelled pick starts nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
			cursor.moveToFirst();
			// getColumnIndexOrThrow throws IllegalArgumentException if the returned cursor has no
			// DATA column.
			selectedImagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
			startActivity(new Intent(this, Frame_Activity.class));
		}
	}
}
