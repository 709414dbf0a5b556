/*
 * Serves a fixed list of names and numbers as the contacts provider. install keeps the entries and
 * registers the provider under the contacts authority. Every query then answers with one row per
 * entry, whatever the URI or selection.
 */
package com.ixrotor.yaoba;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** Stand-in for the phone's contacts provider: the phone numbers with their names, as the phone book holds them. */
public class PhoneBook extends ContentProvider {
	/**
	 * Shared by all instances and empty until install, so a query made before then returns no
	 * rows.
	 */
	private static String[][] entries = {};

	/** Installs the phone book with these entries: name, number. */
	public static void install(String[]... nameAndNumber) {
		entries = nameAndNumber;
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		for (String[] e : entries) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A column gets the number when it is Phone.NUMBER and the name otherwise. For
				// example, projection {DISPLAY_NAME, NUMBER} with entry {"A", "1"} yields the row
				// {"A", "1"}.
				row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? e[1] : e[0];
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// No types, writes or deletes are kept: these methods answer null or 0.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
