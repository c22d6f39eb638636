/*
 * Copies a downloaded file into the shared media store through the ContentResolver. It builds the
 * entry's name and type, inserts the entry to get a URI, streams the file into that URI, and then
 * tells the caller by raising SaveToGallery_Complete on its target. _initialize must run first,
 * because the save uses ba both for the event and to keep the last exception.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Puts downloaded files into the device's gallery, the shared media store. */
public class myfile {
public BA ba;
public String  _initialize(BA _ba) throws Exception{
ba = _ba;
return "";
}
/**
 * Copies _dir/_filename into the media store under its name, a video when it ends in ".mp4" and an
 * image otherwise, then raises SaveToGallery_Complete on _target. A failed copy is logged and still
 * completes.
 */
public String  _savetogallery(Object _target,String _dir,String _filename) throws Exception{
try {
boolean _video = _filename.toLowerCase().endsWith(".mp4");
ContentValues _values = new ContentValues();
_values.put(MediaStore.MediaColumns.DISPLAY_NAME, _filename);
// Any name that does not end in ".mp4", in any letter case, is filed as a JPEG image, whatever the
// file really holds.
_values.put(MediaStore.MediaColumns.MIME_TYPE, _video ? "video/mp4" : "image/jpeg");
if (new Phone().getSdkVersion()<Build.VERSION_CODES.Q) {
// Before API 29 the media store writes to the path given in DATA.
java.io.File _public = Environment.getExternalStoragePublicDirectory(_video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
_public.mkdirs();
_values.put(MediaStore.MediaColumns.DATA, new java.io.File(_public, _filename).getPath());
}
ContentResolver _resolver = BA.applicationContext.getContentResolver();
Uri _uri = _resolver.insert(_video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _values);
try (InputStream _in = new FileInputStream(new java.io.File(_dir, _filename)); OutputStream _out = _resolver.openOutputStream(_uri)) {
File.Copy2(_in, _out);
}
} catch (Exception e) {
ba.setLastException(e);
Common.LogImpl("6","SaveToGallery failed: "+e,0);
}
// This sits outside the try, so the target hears back once per call even when the insert or the
// copy failed.
Common.CallSubDelayed(ba, _target, "SaveToGallery_Complete");
return "";
}
}
