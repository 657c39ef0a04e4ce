/*
 * Stores upload records in the "ninety" table through a lazily created StatsDbHelper, keyed by
 * protocolId and funId. saveRecord inserts one row. loadRecords returns the data column of the
 * rows whose time passes ProxySettings.isTimeValid, and deleteRecords removes every row with the
 * pair. Each method catches and logs its own exceptions, so callers see a silent no-op or an empty
 * list instead of a failure.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据缓存库，用来缓存统计日志数据
 */
public class EventStore {
	private StatsDbHelper database;// 数据库存储对象

	private Context context;// 上下文对象

	public EventStore(Context context) {
		this.context = context;
	}

	/**
	 * 初始化数据库对象
	 * 
	 * @return
	 */
	private synchronized StatsDbHelper getDatabase() {
		// Synchronized so that concurrent first calls create one helper, which every later call
		// then reuses.
		if (database == null) {
			database = new StatsDbHelper(context);
		}
		return database;
	}

	/**
	 * 保存统计记录到数据库
	 * 
	 * @param protocolId
	 * @param funId
	 * @param data
	 * @param time
	 */
	public void saveRecord(int protocolId, int funId, String data, String time) {
		try {
			ContentValues v = new ContentValues();
			v.put("protocolId", protocolId);
			v.put("funId", funId);
			v.put("data", data);
			v.put("time", time);
			getDatabase().insertRow("ninety", v);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 加载统计记录，只保留时间校验通过的记录
	 * 
	 * @param protocolId
	 * @param funId
	 * @return
	 */
	public List<String> loadRecords(int protocolId, int funId, String dataId) {
		List<String> results = new ArrayList<String>();
		Cursor cursor = null;
		try {

			String[] columns = new String[] { "protocolId", "funId", "data",
					"time" };

			String whereClause = "protocolId = ? and funId = ?";
			// The integer keys are passed as strings because the selection arguments are a String
			// array.
			String[] whereArgs = new String[] { protocolId + "",
					funId + "" };
			String orderBy = null;

			cursor = getDatabase().queryRows("ninety", columns, whereClause,
					whereArgs, orderBy);

			if (cursor != null && cursor.getCount() > 0) {
				// Rewinds before the first row so the first moveToNext lands on row 0.
				cursor.moveToPosition(-1);

				int dataIdx = cursor.getColumnIndex("data");
				int timeIdx = cursor.getColumnIndex("time");

				while (cursor.moveToNext()) {
					// Rows that fail the time check stay in the table; they are only left out of
					// the returned list.
					if (ProxySettings.isTimeValid(cursor.getString(timeIdx), 3)) {
						results.add(cursor.getString(dataIdx));
					}
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * 按protocolId和funId删除统计记录
	 * 
	 * @param protocolId
	 * @param funId
	 */
	public void deleteRecords(int protocolId, int funId) {
		try {
			String whereClause = "protocolId = ? and funId = ?";
			String[] whereArgs = new String[] { protocolId + "",
					funId + "" };
			getDatabase().deleteRows("ninety", whereClause, whereArgs);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
}
