/*
 * Checks formatMeters around 1 km: whole metres below it (999.4 → "999 m") and kilometres with one
 * decimal from it (1249 → "1.2 km").
 */
package com.wellatix.android.guide.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocationHelperTest {

	@Test
	public void formatsMetresBelowOneKilometreAndKilometresFromIt() {
		assertEquals("999 m", LocationHelper.formatMeters(999.4f));
		assertEquals("1.0 km", LocationHelper.formatMeters(1000));
		assertEquals("1.2 km", LocationHelper.formatMeters(1249));
	}
}
