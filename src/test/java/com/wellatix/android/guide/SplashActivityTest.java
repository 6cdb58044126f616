/*
 * Tests how the splash screen hands over to StartActivity. Starting is triggered either by window
 * focus followed by 2000 ms on the main looper or by a tap on the splash view. The tests check
 * that it happens only once, not before the full delay, and again after the user leaves during the
 * delay and returns.
 */
package com.wellatix.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensTheStartMenuOnceAfterFocusAndDelay() {
		ActivityController<SplashActivity> aController = Robolectric.buildActivity(SplashActivity.class).setup();
		aController.windowFocusChanged(true);
		// 1999 ms is one millisecond short of the delay, so nothing may have started yet. The next
		// millisecond reaches exactly 2000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertNull(shadowOf(aController.get()).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent aIntent = shadowOf(aController.get()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), aIntent.getComponent().getClassName());
		assertTrue(aController.get().isFinishing());

		// Once the timer has started the menu, a tap must not start a second one.
		aController.get().findViewById(R.id.splash).performClick();
		assertNull(shadowOf(aController.get()).getNextStartedActivity());
	}

	@Test
	public void aTapOpensTheStartMenuAndTheTimerDoesNotAgain() {
		ActivityController<SplashActivity> aController = Robolectric.buildActivity(SplashActivity.class).setup();
		aController.windowFocusChanged(true);
		aController.get().findViewById(R.id.splash).performClick();
		assertEquals(StartActivity.class.getName(), shadowOf(aController.get()).getNextStartedActivity().getComponent().getClassName());

		// After a tap has already started the menu, the pending timer must start nothing when it
		// expires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(aController.get()).getNextStartedActivity());
	}

	@Test
	public void leavingDuringTheDelayAndComingBackStillOpensTheStartMenu() {
		ActivityController<SplashActivity> aController = Robolectric.buildActivity(SplashActivity.class).setup();
		aController.windowFocusChanged(true);
		// Stopping during the delay cancels the pending start, so the 2000 ms that follow start
		// nothing.
		aController.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(aController.get()).getNextStartedActivity());

		// Coming back needs focus again to restart a full 2000 ms delay.
		aController.restart().resume().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(StartActivity.class.getName(), shadowOf(aController.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
