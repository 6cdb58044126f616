package com.wellatix.android.guide;

import android.app.Activity;

/**
 * Grid of the impression images.
 */
public class ImpressionOverviewActivity extends Activity {
}
