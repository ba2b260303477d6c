/*
 * Lets the user lay a decorative frame over a photo picked elsewhere, then save or share the
 * result as a JPEG. onCreate reads the path from Main_Activity.selectedImagePath, fits the image
 * into a 500-pixel box with getAspectRatio, and decodes, scales and rotates it with
 * getResizedOriginalBitmap. It then hands the bitmap to a SandboxView inside the photo layout.
 * Picking a thumbnail in the hidden gallery sets the matching full frame as the background of
 * frame1. Save and share both take a snapshot of the ownphoto layout through its drawing cache and
 * write it with saveImageForShare to a new file under external storage.
 */
package com.zennevik.amor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Frame_Activity extends Activity {
	private AdView mAdView;
	final Context context = this;Button fxbut;
	FrameLayout ownphoto; RelativeLayout rel;FrameLayout photo;
	/**
	 * Thumbnails shown in the gallery. Index i here must match index i in pics_frame, because a
	 * click on thumbnail i loads pics_frame[i] and the adapter takes its count from this array.
	 */
	FrameLayout frame1;Integer[] pics = {R.drawable.tn_frm1,R.drawable.tn_frm2,R.drawable.tn_frm3,R.drawable.tn_frm4,R.drawable.tn_frm5,	R.drawable.tn_frm6,R.drawable.tn_frm7,R.drawable.tn_frm8,R.drawable.tn_frm9,R.drawable.tn_frm10,R.drawable.tn_frm11,R.drawable.tn_frm12,R.drawable.tn_frm13,R.drawable.tn_frm14,R.drawable.tn_frm15,R.drawable.tn_frm16,R.drawable.tn_frm17,R.drawable.tn_frm18,R.drawable.tn_frm19,R.drawable.tn_frm20,R.drawable.tn_frm21,R.drawable.tn_frm22,R.drawable.tn_frm23,R.drawable.tn_frm24,R.drawable.tn_frm25,R.drawable.tn_frm26,R.drawable.tn_frm27,R.drawable.tn_frm28,R.drawable.tn_frm29,R.drawable.tn_frm30,R.drawable.tn_frm31,R.drawable.tn_frm32,R.drawable.tn_frm33,R.drawable.tn_frm34,R.drawable.tn_frm35,R.drawable.tn_frm36,R.drawable.tn_frm37,R.drawable.tn_frm38,R.drawable.tn_frm39,R.drawable.tn_frm40,R.drawable.tn_frm41,R.drawable.tn_frm42,R.drawable.tn_frm43,R.drawable.tn_frm44,R.drawable.tn_frm45,R.drawable.tn_frm46,R.drawable.tn_frm47,R.drawable.tn_frm48,R.drawable.tn_frm49,R.drawable.tn_frm50,R.drawable.tn_frm51,R.drawable.tn_frm52,R.drawable.tn_frm53,R.drawable.tn_frm54,R.drawable.tn_frm55,R.drawable.tn_frm56,R.drawable.tn_frm57,R.drawable.tn_frm58,R.drawable.tn_frm59,R.drawable.tn_frm60,R.drawable.tn_frm61,R.drawable.tn_frm62,R.drawable.tn_frm63,R.drawable.tn_frm64,R.drawable.tn_frm65,R.drawable.tn_frm66,R.drawable.tn_frm67,R.drawable.tn_frm68,R.drawable.tn_frm69,R.drawable.tn_frm70,R.drawable.tn_frm71,R.drawable.tn_frm72,R.drawable.tn_frm73
	};
	Integer[] pics_frame = {R.drawable.frames1,R.drawable.frames2,R.drawable.frames3,R.drawable.frames4,R.drawable.frames5,	R.drawable.frames6,R.drawable.frames7,R.drawable.frames8,R.drawable.frames9,R.drawable.frames10,R.drawable.frames11,R.drawable.frames12,R.drawable.frames13,R.drawable.frames14,R.drawable.frames15,R.drawable.frames16,R.drawable.frames17,R.drawable.frames18,R.drawable.frames19,R.drawable.frames20,R.drawable.frames21,R.drawable.frames22,R.drawable.frames23,R.drawable.frames24,R.drawable.frames25,R.drawable.frames26,R.drawable.frames27,R.drawable.frames28,R.drawable.frames29,R.drawable.frames30,R.drawable.frames31,R.drawable.frames32,R.drawable.frames33,R.drawable.frames34,R.drawable.frames35,R.drawable.frames36,R.drawable.frames37,R.drawable.frames38,R.drawable.frames39,R.drawable.frames40,R.drawable.frames41,R.drawable.frames42,R.drawable.frames43,R.drawable.frames44,R.drawable.frames45,R.drawable.frames46,R.drawable.frames47,R.drawable.frames48,R.drawable.frames49,R.drawable.frames50,R.drawable.frames51,R.drawable.frames52,R.drawable.frames53,R.drawable.frames54,R.drawable.frames55,R.drawable.frames56,R.drawable.frames57,R.drawable.frames58,R.drawable.frames59,R.drawable.frames60,R.drawable.frames61,R.drawable.frames62,R.drawable.frames63,R.drawable.frames64,R.drawable.frames65,R.drawable.frames66,R.drawable.frames67,R.drawable.frames68,R.drawable.frames69,R.drawable.frames70,R.drawable.frames71,R.drawable.frames72,R.drawable.frames73};String shareImageFileName;
	Gallery frameGallery;int height;int width;View v1, v2,v3;File isfile;
	Button save, share;
	int imagewidth;	int imageheight;
	
	Button frames;
	Uri uri; 

	/**
	 * Folder created under the external storage root for every saved or shared image.
	 */
	Drawable frameImage;String DefaultFolderName ="Marcos de Amor";
	/**
	 * tempimagepath keeps the path of the last file written by saveImageForShare, and final_image
	 * holds the snapshot from the latest save().
	 */
	private String tempimagepath = null;private Bitmap final_image; View view;String ImagePath;
	float maxResolution = 0;float Orientation;String fieName1; 
	int currenteffect =0;float degree=45.0f;

	
	/**
	 * Fits the source image into a 500 by 500 box, keeps its ratio, and stores the result in
	 * imagewidth and imageheight. Example: 4000 x 3000 gives ratio 1.33, so width 500 and height
	 * 500 / 1.33 = 375. A 3000 x 4000 portrait gives height 500 and width 375.
	 */
	private void getAspectRatio() {
		BitmapFactory.Options ob = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is allocated here.
		ob.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Main_Activity.selectedImagePath , ob);
		int width = ob.outWidth;
		int height = ob.outHeight;
		float ratio = (float) width / (float) height;
		float Setwidth = 500;float Setheight = 500;
		if (ratio > 1) {
			width = (int) Setwidth;
			height = (int) (width / ratio);
		} else {
			height = (int) Setheight;
			width = (int) (height * ratio);
		}
		imagewidth = width;
		imageheight = height;

	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees, and returns 0 for any other value
	 * or when the file can't be read. It reads the field ImagePath, so onCreate sets that field
	 * before calling this.
	 */
	private float getImageOrientation(String imagePath){
		float rotate = 0 ;
		try {
			ExifInterface exif = new ExifInterface(
					ImagePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90) rotate =90;
			else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) rotate = 180; 
			else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) rotate = 270; 
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}


	/**
	 * Decodes the image with a power-of-two sample size, then scales it to imagewidth x imageheight
	 * and rotates it by Orientation. It returns null if the file can't be opened or holds no
	 * image. imagewidth and imageheight must already be set by getAspectRatio.
	 */
	public Bitmap getResizedOriginalBitmap() {
		Bitmap bmp = null;
		BitmapFactory.Options bounds_options;
		int bmp_w, bmp_h;
		int sample_size;
		try {
			bounds_options = new BitmapFactory.Options();
			bounds_options.inJustDecodeBounds = true;
			FileInputStream bounds_stream = new FileInputStream(ImagePath);
			BitmapFactory.decodeStream(
					bounds_stream, null,
					bounds_options);
			bounds_stream.close();
			bmp_w = bounds_options.outWidth; bmp_h = bounds_options.outHeight;
			sample_size = 1;
		} catch (IOException e) {
			return bmp;
		}
		// Halve the size until it is close to the target width, then decode with that sample size
		while (true) {
			// Example: a 4000 x 3000 source with imagewidth 500 halves twice (2000, then 1000,
			// sample size 4) and stops at 1000, since 500 is not above 500. The scale factors use
			// the halved sizes, which match the subsampled decode: 500 / 1000 and 375 / 750 both
			// give 0.5.
			if (bmp_w / 2 <= imagewidth) {
				float scaleWidth = ((float) imagewidth) / bmp_w;
				float scaleHeight = ((float) imageheight) / bmp_h;
				// The same options object is reused, now for a full decode at the chosen sample
				// size with 32-bit pixels.
				bounds_options.inJustDecodeBounds = false;
				bounds_options.inDither = false;
				bounds_options.inSampleSize = sample_size;
				bounds_options.inScaled = false;
				bounds_options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				try {
					FileInputStream stream = new FileInputStream(ImagePath);
					bmp = BitmapFactory.decodeStream(
							stream,
							null, bounds_options);
					stream.close();
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// Rotation comes after scaling, so a 90 or 270 degree source comes out with
					// its width and height swapped.
					matrix.postRotate(Orientation);
					// When the file opens but doesn't decode as an image, the transform is skipped
					// and null is returned.
					if (bmp != null)
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, true);
					break;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			bmp_w /= 2;
			bmp_h /= 2;
			sample_size *= 2;
		}
		return bmp;
	}

	
	/**
	 * Drops the cached drawing of ownphoto and asks the VM to collect garbage.
	 */
	private void releasePhotoCache() {
		
		ownphoto.clearDisappearingChildren();
		ownphoto.destroyDrawingCache();
		System.gc();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 30 triggers the release; other results are ignored.
		if (requestCode == 30)
			releasePhotoCache();		
	}

public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity);		
		rel = (RelativeLayout)findViewById(R.id.home);
	    ownphoto = (FrameLayout)findViewById(R.id.ownphoto);		
		frame1 = (FrameLayout)findViewById(R.id.Frame1);
	    photo=(FrameLayout)findViewById(R.id.Framelayout2);
	    frameGallery= (Gallery) findViewById(R.id.ga);
		// Loads a default ad request into the banner from the layout.
		mAdView = (AdView) findViewById(R.id.adView);        AdRequest adRequest = new AdRequest.Builder().build();		mAdView.loadAd(adRequest);
		// Sets the gallery's left margin to minus half the screen width, which shifts the
		// thumbnail strip left by that amount.
		DisplayMetrics dm = new DisplayMetrics();        getWindowManager().getDefaultDisplay().getMetrics(dm);		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) frameGallery.getLayoutParams();        mlp.setMargins(-(dm.widthPixels/2), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);		

		frames=(Button)findViewById(R.id.button_framgal);		
		save=(Button)findViewById(R.id.button_save);		
		share=(Button)findViewById(R.id.button_share);		

		// The frame strip stays hidden until the frames button is pressed.
		frameGallery.setVisibility(View.GONE);

		Display display = getWindowManager().getDefaultDisplay();		
		height = display.getHeight();		
		width = display.getWidth(); 
		maxResolution = width -20;
		frameGallery.setAdapter(new ImageAdapter(this));		
		// Order matters here: getImageOrientation reads ImagePath, and getResizedOriginalBitmap
		// needs Orientation plus the imagewidth and imageheight that getAspectRatio sets.
		ImagePath = Main_Activity.selectedImagePath;
		Orientation = getImageOrientation(ImagePath);
		getAspectRatio();
		// The result is kept in the static resizeimage field and may be null if the file couldn't
		// be opened or decoded.
		resizeimage = getResizedOriginalBitmap();
		view = new SandboxView(getApplicationContext(),resizeimage);
		photo.addView(view);
		

		frames.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				frameGallery.setVisibility(View.VISIBLE);				
			}
		});
		
		frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				
				// Clearing the old drawable before the next one loads lets it be collected.
				if(frameImage!=null){
				frameImage = null;System.gc();					
					}				
				
				frame1.refreshDrawableState();
				// position indexes pics_frame, which relies on both arrays having the same order
				// and length (73 entries).
				frameImage = getResources().getDrawable(pics_frame[position]);
				frame1.setBackgroundDrawable(frameImage);
				frameGallery.setVisibility(View.GONE);
			}
		});
						
		share.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				// save() must run first so that final_image holds the current snapshot. If the
				// write fails, the file is deleted, uri stays null and the chooser opens with no
				// attached stream.
				save();
				File file = new File(saveImageForShare(DefaultFolderName,100,final_image));
				Uri uri = null;
				if (file.exists()) {
					 uri = Uri.fromFile(file);
				}				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg"); // set image type as jpeg
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);// putExtra put the image in the field for share data
				startActivity(Intent.createChooser(shareIntent, "Compartir en:"));// used to set the chooser title
				}
			}
		);	
		
		save.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				save();
				// The toast appears only when the JPEG was actually written, since a failed write
				// leaves no file behind.
				File file = new File(saveImageForShare(DefaultFolderName,100,final_image));
				if(file.exists()){
				Toast.makeText(Frame_Activity.this.getApplicationContext(), "Marco Guardado!", Toast.LENGTH_SHORT).show();
				}
			}
		});		
				    	
	}

/**
 * Captures ownphoto as currently drawn, including its child views. getDrawingCache can return
 * null; in that case compress fails in saveImageForShare and nothing is written.
 */
private void save(){	
	ownphoto.setDrawingCacheEnabled(true);
	 final_image=ownphoto.getDrawingCache();	
}

private String saveImageForShare(String foldername,int quality,Bitmap generalimage){
	// Builds the path external storage root / foldername / and creates any missing folders.
	String folderName =Environment.getExternalStorageDirectory() + File.separator + foldername+ File.separator;
	File dir = new File(folderName);
	 if (!dir.exists()) {		 dir.mkdirs();}

    // A random UUID name gives every call a new file, so repeated saves don't overwrite earlier
    // ones.
    String shareImageFileName = UUID.randomUUID().toString();
    shareImageFileName = folderName + shareImageFileName+ ".jpg";
	 tempimagepath = shareImageFileName;
	 	
	 File file = new File(shareImageFileName);
	 String[] paths = null;
	try {		 
		 if(file.exists()){
	    file.delete();
	    file.createNewFile();
	}else {
	    file.createNewFile();
		}	    
	 FileOutputStream fOut = new FileOutputStream(file);
	        BufferedOutputStream bos = new BufferedOutputStream(fOut);
	        try {
	        // A null bitmap throws NullPointerException here; it is caught below and leaves paths
	        // null.
	        generalimage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
	        bos.flush();
	        } finally {
	        bos.close();
	        }
	        // paths is set only after a complete write, so it marks success for the check below.
	        paths = new String[] {file.toString()};
	      
	    } catch (NullPointerException e) {	    	
	    } catch (IOException e) {	    	
	        e.printStackTrace();	       
	    }	   
	// A failed write leaves no file.
	// Scanning the file makes the saved image visible to gallery apps.
	if (paths == null) file.delete();
	else
	MediaScannerConnection.scanFile(Frame_Activity.this,
            paths, null,
            new MediaScannerConnection.OnScanCompletedListener() {
	        public void onScanCompleted(String path, Uri uri) {	         
	          }            	  
	        });	 	    
	// The path is returned even when the write failed; callers call file.exists() to tell the
	// difference.
	return shareImageFileName;
}
/**
 * Shared by all instances and replaced on each onCreate; it holds the bitmap handed to
 * SandboxView.
 */
public static Bitmap resizeimage = null;

/**
 * Feeds the thumbnail array pics to the frame gallery; each item and its id are both the position.
 */
class ImageAdapter extends BaseAdapter {
		int imageBackground;
		
		private Context context;
		public ImageAdapter(Context context) {
			this.context = context;
		}
		
		public int getCount() {
			return pics.length;
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}		
		/**
		 * A new ImageView is created on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageview = new ImageView(context);
			imageview.setImageResource(pics[position]);
			imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageview.setBackgroundResource(imageBackground);
			return imageview;
		}
	}

}
