/*
 * Ad listener that ignores every ad event except an ad being opened, which it reports through
 * check_admob_click to the owning context, which must be a MainActivity.
 */
package com.soltetix;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {

	private Context mContext;
	
	public ToastAdListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdOpened() {
		((MainActivity)mContext).check_admob_click();

	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}

}
