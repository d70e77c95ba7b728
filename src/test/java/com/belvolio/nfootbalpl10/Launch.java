/*
 * launcher resolves the manifest's launch intent to an activity class, builds it through setup,
 * and then polls each visible thumbnail until it has a drawable. Decoded images are posted to the
 * main looper, so awaitImage must keep idling that looper for them to land.
 */
package com.belvolio.nfootbalpl10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens as Android does and waits for their images, which load off the main thread. */
final class Launch {

	@SuppressWarnings("unchecked")
	static Activity launcher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent only names the class, so the class is loaded by name with an unchecked
		// cast.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// Runs pending main-thread work before the children are counted and awaited.
		idle();
		for (int i = 0; i < recycler.getChildCount(); i++) {
			awaitImage(recycler.getChildAt(i).findViewById(R.id.thumbnail));
		}
		return activity;
	}

	static void awaitImage(ImageView view) throws InterruptedException {
		// Polls at most 500 times with 10 ms sleeps, about 5 seconds, and returns quietly if no
		// drawable arrives, leaving the callers' assertions to fail.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
