/*
 * Screen kinds matched by valueOf against each TravelItem's screentype string, so the names must
 * equal those in the tlc files.
 */
package com.wellatix.android.guide;

/**
 * The kinds of screen a TravelItem opens, named by its "screentype" key.
 */
public enum ScreenType {
	intro,
	menu_screen_1,
	menu_screen_2,
	menu_screen_3,
	menu_screen_4,
	menu_screen_2_simple_route,
	menu_screen_tour_list_route_me,
	menu_screen_search,
	menu_screen_nearme,
	offline_settings
}
