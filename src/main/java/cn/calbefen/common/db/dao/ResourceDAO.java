package cn.calbefen.common.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.calbefen.common.model.ResourceTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的SDK资源，表 tbl_resource
 */
public class ResourceDAO extends SQLiteOpenHelper {

	public ResourceDAO(Context ctx) {
		super(ctx, "calbefen.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tbl_resource (name text primary key, type integer, filePath text, version integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<ResourceTO> rawQuery(String sql, String[] args) {
		List<ResourceTO> list = new ArrayList<ResourceTO>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(new ResourceTO(cursor.getString(cursor.getColumnIndexOrThrow("name")),
						cursor.getInt(cursor.getColumnIndexOrThrow("type")),
						cursor.getString(cursor.getColumnIndexOrThrow("filePath")),
						cursor.getInt(cursor.getColumnIndexOrThrow("version"))));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void save(ResourceTO res) {
		ContentValues values = new ContentValues();
		values.put("name", res.getName());
		values.put("type", res.getType());
		values.put("filePath", res.getFilePath());
		values.put("version", res.getVersion());
		getWritableDatabase().replace("tbl_resource", null, values);
	}
}
