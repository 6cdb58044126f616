/*
 * Runs the app in Robolectric the way a launcher would. It resolves the package's launch activity,
 * gives it window focus and advances the main looper by 2000 ms so the splash screen starts its
 * successor. It then starts that screen the same way, prints its class, title and every visible
 * non-empty text, and renders its decor view into a PNG.
 */
package com.wellatix.android.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a launcher would (the start command of the README, not a test): the
 * package's launch intent, window focus and the splash delay; then prints the screen that opens
 * and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Context aContext = RuntimeEnvironment.getApplication();
		// The manifest's launcher entry decides which activity starts. start() reads the class
		// name from this intent's component.
		Intent aLaunchIntent = aContext.getPackageManager().getLaunchIntentForPackage(aContext.getPackageName());
		Activity aSplash = start(aLaunchIntent);
		// Advances the paused main-looper clock by 2000 ms, the splash delay that
		// SplashActivityTest pins down, so the splash records its next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Builds the screen the splash asked for from its recorded intent, not from a real
		// activity stack.
		Activity aActivity = start(shadowOf(aSplash).getNextStartedActivity());

		System.out.println("activity: " + aActivity.getClass().getName());
		System.out.println("title: " + aActivity.getTitle());
		View aDecorView = aActivity.getWindow().getDecorView();
		printTexts(aDecorView);
		// The decor view was measured and laid out by setup(). With the mdpi qualifier one dp
		// equals one pixel, so the bitmap is about 480 by 800 pixels.
		Bitmap aBitmap = Bitmap.createBitmap(aDecorView.getWidth(), aDecorView.getHeight(), Bitmap.Config.ARGB_8888);
		aDecorView.draw(new Canvas(aBitmap));
		// The path is relative to the working directory. If the target directory does not exist,
		// FileOutputStream throws.
		try (FileOutputStream aOutput = new FileOutputStream("target/screen.png")) {
			aBitmap.compress(Bitmap.CompressFormat.PNG, 100, aOutput);
		}
		System.out.println("screen: target/screen.png");
	}

	/**
	 * setup() runs create, start, resume and the visible step. Window focus is added because the
	 * splash only starts its timer once it has focus.
	 */
	private static Activity start(Intent pIntent) throws ClassNotFoundException {
		Class<? extends Activity> aClass = Class.forName(pIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity aActivity = Robolectric.buildActivity(aClass, pIntent).setup().windowFocusChanged(true).get();
		// Runs tasks that the activity posted to the main looper during startup, without moving
		// the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
		return aActivity;
	}

	/**
	 * Walks the view tree depth-first and prints TextView contents in layout order.
	 */
	private static void printTexts(View pView) {
		// A view that is not shown hides its whole subtree, so the children are skipped as well.
		if (!pView.isShown())
			return;
		if (pView instanceof TextView && ((TextView) pView).getText().length() > 0)
			System.out.println("text: " + ((TextView) pView).getText());
		if (pView instanceof ViewGroup) {
			ViewGroup aGroup = (ViewGroup) pView;
			for (int i = 0; i < aGroup.getChildCount(); i++)
				printTexts(aGroup.getChildAt(i));
		}
	}
}
