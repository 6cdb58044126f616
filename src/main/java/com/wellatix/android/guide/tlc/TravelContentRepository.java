/*
 * Loads and saves TravelContent. The Resources variant reads a raw tlc file into memory, parses it
 * as a JSON array and maps each object to a TravelItem field by field. The Context variants store
 * whole TravelContent objects in app-private files with Java serialization. Callers across the app
 * pass null codes to get all the items of a menu file.
 */
package com.wellatix.android.guide.tlc;

import android.content.Context;
import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Reads tlc files (JSON arrays of items) from res/raw, and stores TravelContent in private files.
 */
public class TravelContentRepository {

	/**
	 * Parses a raw tlc file; a non-null pCodes keeps only the items with those codes.
	 */
	public static TravelContent readContent(Resources pResources, int pResourceId, String[] pCodes) throws IOException, JSONException {
		// The whole file is buffered first, because JSONArray parses from the complete text.
		ByteArrayOutputStream aBytes = new ByteArrayOutputStream();
		InputStream aInput = pResources.openRawResource(pResourceId);
		try {
			// Reads in chunks of 4096 bytes until read returns -1 at the end of the stream.
			byte[] aBuffer = new byte[4096];
			int aCount;
			while ((aCount = aInput.read(aBuffer)) != -1)
				aBytes.write(aBuffer, 0, aCount);
		}
		finally {
			// Closing in finally releases the raw stream even when reading fails.
			aInput.close();
		}
		// Decoded as UTF-8; text that is not a JSON array throws JSONException.
		JSONArray aArray = new JSONArray(aBytes.toString("UTF-8"));
		List<String> aCodes = pCodes == null ? null : Arrays.asList(pCodes);
		TravelContent aContent = new TravelContent();
		for (int i = 0; i < aArray.length(); i++) {
			TravelItem aItem = readItem(aArray.getJSONObject(i));
			// With null codes every item is kept; otherwise only items with a listed code pass, in
			// file order.
			if (aCodes == null || aCodes.contains(aItem.mCode))
				aContent.getTravelItems().add(aItem);
		}
		return aContent;
	}

	private static TravelItem readItem(JSONObject pObject) throws JSONException {
		TravelItem aItem = new TravelItem();
		aItem.mHeadline = getString(pObject, "headline");
		aItem.mDescription = getString(pObject, "description");
		aItem.mScreentype = getString(pObject, "screentype");
		aItem.mIcon = getString(pObject, "icon");
		aItem.mImage = getString(pObject, "image");
		aItem.mCat = getString(pObject, "cat");
		aItem.mPhone = getString(pObject, "phone");
		aItem.mEmail = getString(pObject, "email");
		aItem.mContactData = getString(pObject, "contactData");
		aItem.mWebsite = getString(pObject, "website");
		// A missing or JSON-null coordinate stays null, which elsewhere means no distance; a value
		// that is not a number throws JSONException.
		aItem.mLatitude = pObject.isNull("latitude") ? null : pObject.getDouble("latitude");
		aItem.mLongitude = pObject.isNull("longitude") ? null : pObject.getDouble("longitude");
		aItem.mType = getString(pObject, "type");
		aItem.mCode = getString(pObject, "code");
		aItem.mLink = getString(pObject, "link");
		return aItem;
	}

	private static String getString(JSONObject pObject, String pKey) throws JSONException {
		// isNull is true for a missing key and for JSON null, so both become Java null; getString
		// turns a number into its text.
		return pObject.isNull(pKey) ? null : pObject.getString(pKey);
	}

	/**
	 * Reads a private file written by writeContent; a missing file reads as empty content.
	 */
	public static TravelContent readContent(Context pContext, String pName) throws IOException, ClassNotFoundException {
		try {
			// openFileInput throws FileNotFoundException when no file has that name, and that
			// exception is caught below.
			ObjectInputStream aInput = new ObjectInputStream(pContext.openFileInput(pName));
			try {
				// If the file holds another type, the cast throws ClassCastException.
				return (TravelContent) aInput.readObject();
			}
			finally {
				aInput.close();
			}
		}
		catch (FileNotFoundException ex) {
			return new TravelContent();
		}
	}

	public static void writeContent(Context pContext, String pName, TravelContent pContent) throws IOException {
		// MODE_PRIVATE replaces any existing file of the same name.
		ObjectOutputStream aOutput = new ObjectOutputStream(pContext.openFileOutput(pName, Context.MODE_PRIVATE));
		try {
			aOutput.writeObject(pContent);
		}
		finally {
			aOutput.close();
		}
	}

	public static boolean deleteContent(Context pContext, String pName) {
		// True only when a file was actually deleted.
		return pContext.deleteFile(pName);
	}

	/**
	 * The destination code: the last segment of the package name, e.g. "esslingen".
	 */
	public static String getCode(Context pContext) {
		String aPackageName = pContext.getPackageName();
		// lastIndexOf gives -1 for a name without dots, so such a name is returned whole.
		return aPackageName.substring(aPackageName.lastIndexOf('.') + 1);
	}
}
