/*
 * Opens the SQLite file through an ORMLite helper and exposes one DAO for each of the three entity
 * tables. On first open the helper creates all three tables. When the version changes it drops
 * every user table and recreates them, so stored rows do not survive an upgrade. Transactions go
 * through the helper's writable database, and endTransaction always marks the transaction
 * successful before ending it.
 */
package tube.freemusic.player.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import tube.freemusic.player.model.PlayListVideo;
import tube.freemusic.player.model.Playlist;
import tube.freemusic.player.model.RecentVideo;

public class Database {
	public final Dao<PlayListVideo, Long> Songs;
	public final Dao<Playlist, Long> playlists;
	public final Dao<RecentVideo, Long> recentVideos;
	private Helper helper;

	private static String DB_NAME="database";
	private static int DB_VERSION=1;

	private static final String TAG = Database.class.getCanonicalName();

	public Database(Context context) {
		// Passing a null cursor factory makes SQLite use its default cursors.
		helper=new Helper(context, DB_NAME, null, DB_VERSION);

		try {
			Songs=helper.getDao(PlayListVideo.class);
			playlists = helper.getDao(Playlist.class);
			recentVideos = helper.getDao(RecentVideo.class);
		}
		catch (SQLException e) {
			// Failure to build any DAO is rethrown unchecked, so a constructed Database always has
			// all three DAOs set.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Android's SQLite transactions belong to the thread that began them, so endTransaction must
	 * be called on the same thread.
	 */
	public void startTransaction() { helper.getWritableDatabase().beginTransaction(); }

	/**
	 * There is no rollback path here: calling this always commits whatever was written since
	 * startTransaction.
	 */
	public void endTransaction() { helper.getWritableDatabase().setTransactionSuccessful(); helper.getWritableDatabase().endTransaction(); }

	public void clearTable(Class c) {
		try {
			TableUtils.clearTable(helper.getConnectionSource(), c);
		} catch (SQLException e) {
			throw new RuntimeException();
		}
	}

	private class Helper extends OrmLiteSqliteOpenHelper {
		private Class[] tableClasses = new Class[] {
				RecentVideo.class, Playlist.class, PlayListVideo.class
		};
		public Helper(Context context, String name,
					  SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
			Log.d(TAG, "onCreate()");
			try {
				int length = tableClasses.length;
				for (int i = 0; i < length; i++) {
					TableUtils.createTable(cs, tableClasses[i]);
				}
			}
			catch (Exception e) {
				Log.e(TAG, "Can't create database", e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, ConnectionSource cs,
							  int oldVersion, int newVersion) {
			Log.d(TAG, "onUpgrade()");
			// sqlite_master lists every table in the file, not just the ones in tableClasses.
			Cursor c = db.query("sqlite_master",
					new String[] {"tbl_name"},
					"type='table'",
					null, null, null, null);

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String tableName = c.getString(0);

					// Tables with these prefixes belong to Android or SQLite itself, such as
					// android_metadata, and are kept.
					if (!tableName.startsWith("android_")
							&& !tableName.startsWith("sqlite_")) {
						Log.d(TAG, "Dropping table "+tableName);
						db.execSQL("DROP TABLE "+tableName);
					}

					c.moveToNext();
				}
			}
			c.close();

			// Recreates the current schema as empty tables after everything else is dropped.
			onCreate(db, cs);
		}
	}
}
