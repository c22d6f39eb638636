/*
 * Keeps objects in a SQLite table named main, one row per key, by turning each value into bytes
 * with Java serialization in _put and back into an object in _get. _initialize must run first: it
 * opens or creates the database file and the table, and both other methods use the _sql connection
 * it leaves behind.
 */
package b4a.example3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A key-value store in a SQLite file; values are kept with Java serialization. */
public class keyvaluestore {
public BA ba;
public SQLiteDatabase _sql = null;
public String  _initialize(BA _ba,String _dir,String _filename) throws Exception{
ba = _ba;
_sql = SQLiteDatabase.openOrCreateDatabase(new java.io.File(_dir, _filename), null);
_sql.execSQL("CREATE TABLE IF NOT EXISTS main(key TEXT PRIMARY KEY, value BLOB)");
return "";
}
// replaces the value kept under _key
public String  _put(String _key,Object _value) throws Exception{
ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
try (ObjectOutputStream _out = new ObjectOutputStream(_bytes)) {
_out.writeObject(_value);
}
// The key is the table's primary key, so INSERT OR REPLACE overwrites the row when the same key is
// put a second time instead of failing.
_sql.execSQL("INSERT OR REPLACE INTO main VALUES(?, ?)", new Object[] {_key, _bytes.toByteArray()});
return "";
}
// the value kept under _key, or null when there is none
public Object  _get(String _key) throws Exception{
try (Cursor _cursor = _sql.rawQuery("SELECT value FROM main WHERE key = ?", new String[] {_key})) {
if (!_cursor.moveToFirst()) {
return null;
}
try (ObjectInputStream _in = new ObjectInputStream(new ByteArrayInputStream(_cursor.getBlob(0)))) {
return _in.readObject();
}
}
}
}
