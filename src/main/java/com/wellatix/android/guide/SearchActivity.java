package com.wellatix.android.guide;

/**
 * Lists the items whose headline or description holds the search query.
 */
public class SearchActivity extends TravelMenuActivity {
}
