// Stand-in for Google's ads library, which is not served here: no ad is fetched; once a request
// is loaded, the banner shows a plain placeholder box with the word "Anuncio".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the request and fills the box at once, whereas the real loadAd fetches an ad
	 * asynchronously.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("Anuncio");
	}
}
