/*
 * Device stand-in, not app code: the device's MediaStore provider (authority "media"), which
 * Robolectric does not have (its queries return null). It keeps SQLite tables for the MediaStore
 * URIs that the app queries (images, audio, video, video thumbnails), filled by the run's own
 * inserts, and answers query, insert and delete with the projection, selection, arguments and
 * order it is given. A test or the start registers it:
 *   Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
			+ " _display_name TEXT, _size INTEGER, title TEXT, mime_type TEXT, duration INTEGER,"
			+ " artist TEXT, album TEXT, album_id INTEGER, year INTEGER, video_id INTEGER,"
			+ " kind INTEGER, width INTEGER, height INTEGER";
	private static final String[] TABLES = { "images", "audio", "video", "video_thumbnails" };
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// An in-memory database, so its rows last only as long as this provider, unlike the
		// device's MediaStore, whose index outlives the app.
		db = SQLiteDatabase.create(null);
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
		}
		return true;
	}

	/** content://media/external/video/thumbnails gives video_thumbnails, .../images/media images. */
	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		return "thumbnails".equals(path.get(2)) ? path.get(1) + "_thumbnails" : path.get(1);
	}

	/** Adds "_id = ?" when the URI names one row (.../media/5). */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 4) {
			return selection;
		}
		String id = "_id = " + ContentUris.parseId(uri);
		return selection == null ? id : "(" + selection + ") AND " + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null, whereas the device's MediaStore gives a MIME type for its URIs.
		return null;
	}
}
