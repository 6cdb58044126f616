package com.wellatix.android.guide;

import android.app.Activity;

/**
 * Detail of one TravelItem, shown as a dialog.
 */
public class TravelDetailDialog extends Activity {
}
