/*
 * Keeps the BA passed to _initialize in ba and does nothing else.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import anywheresoftware.b4a.BA;

/** The app's file provider module; starter only initializes it. */
public class fileprovider {
public BA ba;
public String  _initialize(BA _ba) throws Exception{
ba = _ba;
return "";
}
}
