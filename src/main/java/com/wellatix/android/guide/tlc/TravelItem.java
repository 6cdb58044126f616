/*
 * Holds one entry read from a tlc file (a headline, texts, contact details, an optional position,
 * a screen type and a link) as a plain Serializable value. Its fields are package-private, so code
 * in this package can fill them directly, and only headline, image and type have setters. It has
 * no equals or hashCode, so lists and maps match items by identity.
 */
package com.wellatix.android.guide.tlc;

import java.io.Serializable;

/**
 * One entry of a tlc file: a place, event, contact or menu link. Compared by identity.
 */
public class TravelItem implements Serializable {

	/**
	 * Fixed so that Java serialization of an item stays compatible across builds that keep the
	 * field layout.
	 */
	private static final long serialVersionUID = 1L;

	String mHeadline;
	String mDescription;
	String mScreentype;
	String mIcon;
	String mImage;
	String mCat;
	String mPhone;
	String mEmail;
	String mContactData;
	String mWebsite;
	/**
	 * Boxed Double rather than double, so an entry without a position keeps null here instead of
	 * 0.0.
	 */
	Double mLatitude;
	Double mLongitude;
	String mType;
	String mCode;
	String mLink;

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String pHeadline) {
		mHeadline = pHeadline;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getScreentype() {
		return mScreentype;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String pImage) {
		mImage = pImage;
	}

	public String getCat() {
		return mCat;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getContactData() {
		return mContactData;
	}

	public String getWebsite() {
		return mWebsite;
	}

	public Double getLatitude() {
		return mLatitude;
	}

	public Double getLongitude() {
		return mLongitude;
	}

	public String getType() {
		return mType;
	}

	public void setType(String pType) {
		mType = pType;
	}

	public String getCode() {
		return mCode;
	}

	public String getLink() {
		return mLink;
	}

	/**
	 * Shows only code, headline and screen type. For example, code "A1", headline "Bahnhof" and
	 * screen type "menu_screen_3" give TravelItem[A1, Bahnhof, menu_screen_3].
	 */
	@Override
	public String toString() {
		return "TravelItem[" + mCode + ", " + mHeadline + ", " + mScreentype + "]";
	}
}
