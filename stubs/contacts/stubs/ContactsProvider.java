// Stand-in for the phone's contacts provider, a part of the host and not of the app: the start
// and the tests register it for ContactsContract.AUTHORITY. Phone rows live in an in-memory
// SQLite table with the columns the app reads: _id, display_name (the contact's name), data1
// (the number) and lookup (the contact's lookup key; rows with the same key are one contact).
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " display_name TEXT, data1 TEXT, lookup TEXT)");
		return true;
	}

	/** Phone rows, all or those the selection picks. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The uri is ignored, so every URI reads the one phones table, unlike the real provider.
		return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** Adds one phone row. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
	}

	/**
	 * Deletes the data rows the selection picks. Through a contact's lookup URI (its last segment
	 * is the lookup key) the whole contact goes, whatever the selection, as on a phone.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uri.getPath().startsWith("/contacts/lookup/")) {
			return db.delete("phones", "lookup = ?", new String[] { uri.getLastPathSegment() });
		}
		return db.delete("phones", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and returns 0, where the real provider updates the matched rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
