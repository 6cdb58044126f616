package com.wellatix.android.guide;

/**
 * The items of the near-me footer item around the current fix.
 */
public class AroundRadiusActivity extends TravelMenuActivity {
}
