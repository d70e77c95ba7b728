package com.belvolio.nfootbalpl10;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. A screen that does not use the default layout sets its own in
 * setContentLayout(), then calls initViews() once its views are found.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	public abstract String[] getActivityClasses();

	protected abstract boolean usesDefaultLayout();

	protected abstract String getScreenName();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowRate();

	protected abstract void setContentLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!usesDefaultLayout()) {
			setContentLayout();
		}
	}

	protected void initViews() {
		setTitle(getActivityTitle());
		loadAdBanner();
	}

	public void loadAdBanner() {
	}

	public static class RatingHelper {

		/** Whether to ask for a rating; mode "none" never asks. */
		public boolean shouldShow(Context context, String mode) {
			return !"none".equals(mode);
		}
	}
}
