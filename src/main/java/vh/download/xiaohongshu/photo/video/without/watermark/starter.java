/*
 * Runs the app's starter service: it sets up the B4A process on first creation, opens a key-value
 * store, picks a download folder and offers static helpers to the rest of the program. Link
 * lookups fetch a web page through httpjob, or post an AES-encrypted request, and pull video or
 * image links out of the HTML with jSoup. The result goes to Main through return_Resultgetlink as
 * a text starting with "||video||", a newline-joined list of image URLs, or "ERROR".
 * Story_Download then downloads each listed item into _fullpathfolder, saves it to the gallery,
 * records its file name in the stored list_download and reports progress to Main. The resumable
 * subs are state machines driven by resume, and all of them share the static fields set in
 * _process_globals and _service_create, so service_create must run before any download.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.CompressedStreams;

import b4a.example.dateutils;
import b4a.example3.keyvaluestore;

import java.lang.reflect.Method;

import uk.co.gingerscrack.jSoup.jSoup;

public class starter extends Service {

    /**
     * Forwards every broadcast it receives to the starter service. The original intent travels
     * inside the new one under the extra "b4a_internal_intent", so the start handling can unwrap
     * it later.
     */
    public static class starter_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            Intent in = new Intent(context, starter.class);
            // A null intent still starts the service, only without the wrapped extra.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, true, BA.class);
        }

    }
    public static String _a1 = "";
    /**
     * _aeskey and _aesiv are read as UTF-8 bytes by both _taochuoikey and _docchuoikey. They must
     * hold a key of a valid AES length and a 16-byte IV before either method is called.
     */
    public static String _aeskey = "";
    public static String _aesiv = "";
    /**
     * Holds one of "GIF", "WEBP", "PNG" or "JPG" and is read by the two _getlinkdownloadcorrect
     * methods. _process_globals sets it to "JPG".
     */
    public static String _animationpicformat = "";
    public static String _folderapp = "";
    /**
     * This is the directory every download is written to. _service_create fills it in, and it
     * stays empty until then.
     */
    public static String _fullpathfolder = "";
    public static keyvaluestore _kvs;
    /**
     * Holds the file names of the items saved so far. The list is persisted in _kvs under
     * "list_download" and reloaded by _updatevalue.
     */
    public static List _list_download;
    public static fileprovider _provider;
    public static RuntimePermissions _rp;
    /**
     * onCreate sets this field. The static methods reach _main and _service through it, so they
     * need a created service.
     */
    static starter mostCurrent;
	/**
	 * Created once per process and kept static, so a new service instance reuses it instead of
	 * running the process setup again.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public saveservice _saveservice = null;
    public saveservice_utils _saveservice_utils = null;
    public act_viewmedia _act_viewmedia = null;
    public httputils2service _httputils2service = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;
    /**
     * Returned as the target class for CallSubDelayed and as the event target of the httpjobs
     * created here.
     */
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // The process-wide setup below runs only for the first instance. Later instances skip
        // straight to the per-instance ServiceHelper.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "vh.download.xiaohongshu.photo.video.without.watermark", "vh.download.xiaohongshu.photo.video.without.watermark.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main.initializeProcessGlobals by reflection so the process globals are set
                // before any event is raised. Any failure is rethrown unchecked, which aborts the
                // service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's methods so that raiseEvent can find service_create,
            // service_start and the other subs by name.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "vh.download.xiaohongshu.photo.video.without.watermark.starter", processBA, _service, Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // Raising service_create runs _service_create. That opens _kvs and sets _fullpathfolder,
        // which later downloads depend on.
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        // Runs any start requests that onStartCommand queued while the process was not yet ready.
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(Intent intent, int startId) {
		// Older start path; it hands the intent on to onStartCommand with zero flags and id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // StarterHelper decides whether the process is ready. When it is, it takes the runnable
        // that calls handleStart.
        if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
            ;
        else {
            // the process is not ready yet: run the create and start events once the layouts are loaded
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        // START_NOT_STICKY means Android does not recreate the service after killing its process
        // unless new start intents arrive.
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Raises service_taskremoved, whose handler below does nothing.
        processBA.raiseEvent(null, "service_taskremoved");
            
    }
    /**
     * Raises service_start only when such a method is registered. The number of its parameters
     * decides whether the start intent is unwrapped into an IntentWrapper and passed along.
     */
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
    	// Only logs; no service_destroy event is raised from here.
    	BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind to this service.
		return null;
	}
// shifts every character code down by 6
public static String  _decryptanalogstringads(String _text) throws Exception{
// The loop is 1-based and reads each character through _mid. For example "g" (code 103) becomes
// "a" (code 97). _encrypanalogstringads undoes it.
long _length = _text.length();
String _result = "";
for (long _i = 1L; _i <= _length; _i = _i + 1L) {
_result = _result + BA.ObjectToString(Common.Chr(Common.Asc(BA.ObjectToChar(_mid(_text, (int) _i, 1))) - 6));
}
return _result;
}
// shifts every character code down by 20
public static String  _decryptidads(String _text) throws Exception{
// For example "u" (code 117) becomes "a" (code 97). _encryptidads applies the reverse shift.
long _length = _text.length();
String _result = "";
for (long _i = 1L; _i <= _length; _i = _i + 1L) {
_result = _result + BA.ObjectToString(Common.Chr(Common.Asc(BA.ObjectToChar(_mid(_text, (int) _i, 1))) - 20));
}
return _result;
}
/**
 * AES/CBC/PKCS5 decryption of a Base64 text, with the key from _aeskey and the IV from _aesiv as
 * UTF-8 bytes. The byte lengths must suit AES: 16, 24 or 32 for the key and 16 for the IV. This
 * must use the same key and IV as _taochuoikey.
 */
public static String  _docchuoikey(String _s) throws Exception{
// Any failure, such as bad Base64, a wrong key length or bad padding, is recorded as the last
// exception and reported as "ERROR". Callers therefore cannot tell that apart from a decrypted
// text that reads "ERROR".
try {
byte[] _bytes = new StringUtils().DecodeBase64(_s);
byte[] _key = _aeskey.getBytes("UTF8");
byte[] _ivbytes = _aesiv.getBytes("UTF8");
CipherWrapper.KeyGeneratorWrapper _keygenerator = new CipherWrapper.KeyGeneratorWrapper();
CipherWrapper _cipher = new CipherWrapper();
_keygenerator.Initialize("AES");
_keygenerator.KeyFromBytes(_key);
_cipher.Initialize("AES/CBC/PKCS5Padding");
_cipher.setInitialisationVector(_ivbytes);
byte[] _decrypted = _cipher.Decrypt(_bytes, _keygenerator.getKey(), true);
return Common.BytesToString(_decrypted, 0, _decrypted.length, "UTF8");
} 
       catch (Exception e) {
			processBA.setLastException(e);
return "ERROR";
}
}
/**
 * Starts the download at once and returns its wrapper. The caller waits for "complete" and
 * receives a Boolean that is true only when the file was written.
 */
public static Common.ResumableSubWrapper  _downloadandsave(String _url,String _dir,String _filename) throws Exception{
ResumableSub_DownloadAndSave rsub = new ResumableSub_DownloadAndSave(null,_url,_dir,_filename);
rsub.resume(processBA, null);
return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// sends the links of all the list's items, newest first, to Main
public static String  _downloadstorylist(List _list) throws Exception{
// The links are built by putting each item's "url" in front of the text built so far. For urls A,
// B and C this gives "C\nB\nA\n", with a trailing newline.
int _last = _list.getSize() - 1;
String _links = "";
for (int _i = 0; _i <= _last; _i++) {
_links = BA.ObjectToString(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list.Get(_i)).Get("url")) + "\n" + _links;
}
if (_list.IsInitialized()) {
Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "return_Resultgetlink", _links);
} else {
Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "return_Resultgetlink", "ERROR");
}
// The value for Main goes out through CallSubDelayed2; the returned text is always empty.
return "";
}
// shifts every character code up by 6
public static String  _encrypanalogstringads(String _text) throws Exception{
long _length = _text.length();
String _result = "";
for (long _i = 1L; _i <= _length; _i = _i + 1L) {
_result = _result + BA.ObjectToString(Common.Chr(Common.Asc(BA.ObjectToChar(_mid(_text, (int) _i, 1))) + 6));
}
return _result;
}
// shifts every character code up by 20
public static String  _encryptidads(String _text) throws Exception{
long _length = _text.length();
String _result = "";
for (long _i = 1L; _i <= _length; _i = _i + 1L) {
_result = _result + BA.ObjectToString(Common.Chr(Common.Asc(BA.ObjectToChar(_mid(_text, (int) _i, 1))) + 20));
}
return _result;
}
// forces https and asks for the 1080 size
public static String  _fixurl(String _url) throws Exception{
if (_url.startsWith("//")) {
return "https:" + _url.replace("/0/", "/1080/");
}
return _url.replace("http://", "https://").replace("/0/", "/1080/");
}
/**
 * Draws codes with Rnd(48, 123), which gives 48 to 122. Only digits, A to Z and a to p (97 to 112)
 * are kept, and other draws are thrown away and drawn again. A length of zero or less returns ""
 * right away.
 */
public static String  _generaterandomstring(int _length) throws Exception{
String _mychars = "";
while (_mychars.length() < _length) {
int _randomnumber = Common.Rnd(48, 123);
if (_randomnumber >= 48 && _randomnumber <= 57 || _randomnumber >= 65 && _randomnumber <= 90 || _randomnumber >= 97 && _randomnumber <= 112) {
_mychars = _mychars + BA.ObjectToString(Common.Chr(_randomnumber));
}
}
return _mychars;
}
/**
 * Runs the lookup asynchronously. Its result reaches Main through return_Resultgetlink or
 * _downloadstorylist, and the wrapper itself completes with null.
 */
public static Common.ResumableSubWrapper  _getlink_dlpanda(String _siteurl,String _url) throws Exception{
ResumableSub_Getlink_dlpanda rsub = new ResumableSub_Getlink_dlpanda(null,_siteurl,_url);
rsub.resume(processBA, null);
return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Same contract as _getlink_dlpanda, but this lookup reads a "video_url" element or a JSON image
 * list.
 */
public static Common.ResumableSubWrapper  _getlink_ittool(String _siteurl,String _url) throws Exception{
ResumableSub_Getlink_Ittool rsub = new ResumableSub_Getlink_Ittool(null,_siteurl,_url);
rsub.resume(processBA, null);
return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Same flow as _getlink_dlpanda, with extra logging. When no image blocks are found it ends
 * without telling Main.
 */
public static Common.ResumableSubWrapper  _getlink_remote(String _siteurl,String _url) throws Exception{
ResumableSub_Getlink_remote rsub = new ResumableSub_Getlink_remote(null,_siteurl,_url);
rsub.resume(processBA, null);
return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// posts the encrypted, compressed request; the answer arrives in JobDone
public static String  _getlink_vipserver(String _url,String _dataextract) throws Exception{
// The job is named "getlinkfromstarter" and targets this class, so the reply is handled by
// _jobdone under that name.
httpjob _j1 = new httpjob();
_j1._initialize(processBA,"getlinkfromstarter",getObject());
StringUtils _su = new StringUtils();
// The plain text is "data|package|versionCode". It is Base64-encoded, zlib-compressed,
// Base64-encoded again and then AES-encrypted by _taochuoikey.
String _s = _su.EncodeBase64((_dataextract+"|"+B4AApplication.getPackageName()+"|"+BA.NumberToString(B4AApplication.getVersionCode())).getBytes("UTF8"));
_j1._poststring(_url,_taochuoikey(_su.EncodeBase64(new CompressedStreams().CompressBytes(_s.getBytes("UTF8"), "zlib"))));
_j1._getrequest().SetContentType("text/plain");
_j1._getrequest().setTimeout(15000);
return "";
}
public static String  _getlinkdownloadcorrect(String _link) throws Exception{
// The "/spectrum/" test ignores case, but the replacements are case-sensitive. On spectrum links,
// GIF, PNG and JPG all turn "/webp" into "/gif". On other links "/webp" becomes "/gif", "/png" or
// "/jpg" to match the format. WEBP and any unknown format leave the link as it is.
if (_link.toLowerCase().contains("/spectrum/")) {
if (_animationpicformat.equals("GIF")) {
_link = _link.replace("/webp", "/gif");
}
if (_animationpicformat.equals("WEBP")) {
}
if (_animationpicformat.equals("PNG")) {
_link = _link.replace("/webp", "/gif");
}
if (_animationpicformat.equals("JPG")) {
_link = _link.replace("/webp", "/gif");
}
} else {
if (_animationpicformat.equals("GIF")) {
_link = _link.replace("/webp", "/gif");
}
if (_animationpicformat.equals("WEBP")) {
}
if (_animationpicformat.equals("PNG")) {
_link = _link.replace("/webp", "/png");
}
if (_animationpicformat.equals("JPG")) {
_link = _link.replace("/webp", "/jpg");
}
}
return _link;
}
public static String  _getlinkdownloadcorrectjpg(String _link) throws Exception{
// Both branches give the same result. Every "/jpg" and "/jpeg" becomes the chosen format, so
// "/a/jpeg/b" with WEBP gives "/a/webp/b", and JPG only turns "/jpeg" into "/jpg".
if (_link.toLowerCase().contains("/spectrum/")) {
if (_animationpicformat.equals("GIF")) {
_link = _link.replace("/jpg", "/gif").replace("/jpeg", "/gif");
}
if (_animationpicformat.equals("WEBP")) {
_link = _link.replace("/jpg", "/webp").replace("/jpeg", "/webp");
}
if (_animationpicformat.equals("PNG")) {
_link = _link.replace("/jpg", "/png").replace("/jpeg", "/png");
}
if (_animationpicformat.equals("JPG")) {
_link = _link.replace("/jpg", "/jpg").replace("/jpeg", "/jpg");
}
} else {
if (_animationpicformat.equals("GIF")) {
_link = _link.replace("/jpg", "/gif").replace("/jpeg", "/gif");
}
if (_animationpicformat.equals("WEBP")) {
_link = _link.replace("/jpg", "/webp").replace("/jpeg", "/webp");
}
if (_animationpicformat.equals("PNG")) {
_link = _link.replace("/jpg", "/png").replace("/jpeg", "/png");
}
if (_animationpicformat.equals("JPG")) {
_link = _link.replace("/jpg", "/jpg").replace("/jpeg", "/jpg");
}
}
return _link;
}
public static String  _jobdone(httpjob _job) throws Exception{
// Only jobs named "getlinkfromstarter" are answered here; any other job is just released. A
// successful reply other than "ERROR" is decrypted by _docchuoikey before it goes to Main.
if (_job._success) {
try {
if (_job._jobname.equals("getlinkfromstarter")) {
if (!_job._getstring().equals("ERROR")) {
Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "return_Resultgetlink", _docchuoikey(_job._getstring()));
} else {
Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "return_Resultgetlink", "ERROR");
}
}
} catch (Exception e) {
// Exceptions are recorded but not rethrown, so the job is still released below.
processBA.setLastException(e);
}
} else {
try {
if (_job._jobname.equals("getlinkfromstarter")) {
Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "return_Resultgetlink", "ERROR");
}
} catch (Exception e) {
processBA.setLastException(e);
}
}
// Releasing the job here frees its resources on every path, whether it succeeded or failed.
_job._release();
return "";
}
// substring with a 1-based start
public static String  _mid(String _text,int _start,int _length) throws Exception{
// For example _mid("abc", 2, 1) gives "b". The start must be 1 or more and start + length - 1 must
// not pass the text's end, or substring throws.
return _text.substring(_start - 1, _start + _length - 1);
}
/**
 * Only creates the objects here. _kvs and _provider are initialized in _service_create, and
 * _list_download is filled by _updatevalue.
 */
public static String  _process_globals() throws Exception{
_a1 = "";
_aeskey = "";
_aesiv = "";
_rp = new RuntimePermissions();
// This folder name is used only on devices older than Android 10; see _service_create.
_folderapp = "Xiaohongshu-Downloader";
_provider = new fileprovider();
_fullpathfolder = "";
_list_download = new List();
_kvs = new keyvaluestore();
_animationpicformat = "JPG";
return "";
}
/**
 * Rnd(0, 62) gives an index from 0 to 61 into the 62-character alphabet. A length of zero or less
 * returns "".
 */
public static String  _randomstring(int _length) throws Exception{
int _last = _length - 1;
String _result = "";
for (int _i = 0; _i <= _last; _i++) {
_result = _result + BA.ObjectToString("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(Common.Rnd(0, 62)));
}
return _result;
}
/**
 * Returns a new list, leaving _list1 as it is. Every element whose text equals _item is dropped,
 * including duplicates, and the kept elements are added back as strings.
 */
public static List  _removefromlist(String _item,List _list1) throws Exception{
List _listnew = new List();
_listnew.Initialize();
int _size = _list1.getSize();
for (int _i = 0; _i < _size; _i++) {
String _a = BA.ObjectToString(_list1.Get(_i));
if (!_a.equals(_item)) {
_listnew.Add(_a);
}
}
return _listnew;
}
public static boolean  _savelist(List _list,String _valuekey) throws Exception{
// Stores the list's underlying Java list under the given key. The method always returns false.
_kvs._put(_valuekey,_list.getObject());
return false;
}
public static String  _service_create() throws Exception{
// The store must be opened before _updatevalue, because that method reads list_download from it.
_kvs._initialize(processBA,File.getDirInternal(),"xhsdownloader.db");
_updatevalue();
_provider._initialize(processBA);
// From Android 10 (SDK 29) on, downloads go to the app's own external folder from
// RuntimePermissions. Older devices use a folder under the external storage root.
if (new Phone().getSdkVersion()>=Build.VERSION_CODES.Q) { 
_fullpathfolder = _rp.GetSafeDirDefaultExternal("");
 }else {
_fullpathfolder = File.getDirRootExternal()+"/"+_folderapp;
 };
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
// Ends the automatic foreground mode that B4A may have started this service in.
mostCurrent._service.StopAutomaticForeground();
return "";
}
// text between the first startext and the next endtext, with startext removed
public static String  _stmid_extract(String _jsoncc,String _startext,String _endtext) throws Exception{
// For "x[&quot;a&quot;]y" with "[&quot;" and "&quot;]" this gives "a". The end is looked for only
// after the start. If either text is missing, substring throws. Every copy of startext in the
// slice is removed.
return _jsoncc.substring(_jsoncc.indexOf(_startext), _jsoncc.indexOf(_endtext, _jsoncc.indexOf(_startext))).replace(_startext, "");
}
/**
 * Returns nothing the caller can wait for. Completion is signalled to Main through
 * Finish_StoryDownload.
 */
public static void  _story_download(List _listsetai) throws Exception{
ResumableSub_Story_Download rsub = new ResumableSub_Story_Download(null,_listsetai);
rsub.resume(processBA, null);
}
/**
 * Reverses _docchuoikey: it encrypts the UTF-8 bytes with AES/CBC/PKCS5 and returns them as
 * Base64. It has no try/catch, so a bad key or IV length throws to the caller.
 */
public static String  _taochuoikey(String _s) throws Exception{
StringUtils _su = new StringUtils();
byte[] _bytes = _s.getBytes("UTF8");
byte[] _key = _aeskey.getBytes("UTF8");
byte[] _ivbytes = _aesiv.getBytes("UTF8");
CipherWrapper.KeyGeneratorWrapper _keygenerator = new CipherWrapper.KeyGeneratorWrapper();
CipherWrapper _cipher = new CipherWrapper();
_keygenerator.Initialize("AES");
_keygenerator.KeyFromBytes(_key);
_cipher.Initialize("AES/CBC/PKCS5Padding");
_cipher.setInitialisationVector(_ivbytes);
return _su.EncodeBase64(_cipher.Encrypt(_bytes, _keygenerator.getKey(), true));
}
public static String  _updatevalue() throws Exception{
_list_download.Initialize();
// A missing "list_download" entry wraps null, which leaves the list uninitialized. The check below
// then replaces it with an empty list.
_list_download = AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _kvs._get("list_download"));
if (!_list_download.IsInitialized()) { 
_list_download.Initialize();
 };
return "";
}
public static String  _view_download_video(String _link) throws Exception{
// Any value other than "ERROR" is sent to Main with "||video||" put in front.
if (!_link.equals("ERROR")) {
Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "return_Resultgetlink", "||video||" + _link);
} else {
Common.CallSubDelayed2(processBA, mostCurrent._main.getObject(), "return_Resultgetlink", "ERROR");
}
return "";
}
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
// Returns true in every case, which leaves each uncaught error to B4A's default handler.
return true;
}
/**
 * Empty handlers named after the events that Story_Download waits for; they do nothing themselves.
 */
public static void  _complete(boolean _success) throws Exception{
}
public static void  _savetogallery_complete() throws Exception{
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_taskremoved() throws Exception{
return "";
}
/**
 * State 0 starts the download and waits for jobdone. State 5 stores the finished job, and state 3
 * writes its stream to the file only on success. State 4 releases the job and returns the success
 * flag.
 */
public static class ResumableSub_DownloadAndSave extends BA.ResumableSub {
public ResumableSub_DownloadAndSave(starter parent,String _url,String _dir,String _filename) {
this.parent = parent;
this._url = _url;
this._dir = _dir;
this._filename = _filename;
}
starter parent;
String _url;
String _dir;
String _filename;
httpjob _j = null;
File.OutputStreamWrapper _out = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(processBA,"",starter.getObject());
_j._download(_url);
Common.WaitFor("jobdone", processBA, this, _j);
this.state = 5;
return;
case 5:
this.state = 1;
_j = (httpjob) result[0];
continue;

case 1:
this.state = 4;
if (_j._success) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
// Opens the file with append false, so an existing file of the same name is overwritten.
_out = File.OpenOutput(_dir,_filename,false);
File.Copy2(_j._getinputstream().getObject(),_out.getObject());
_out.Close();
continue;

case 4:
this.state = -1;
_j._release();
// _success is read after release and becomes the Boolean that Story_Download takes from result[0].
Common.ReturnFromResumableSub(this,_j._success);
return;
default:
continue;
}
}
}
}
/**
 * Fetches siteurl plus the URL-encoded link with a 10-second timeout. The first video source found
 * is sent to Main as a video. Otherwise the first img of each ".col-md-12.col-lg-6" block is
 * collected into a list for _downloadstorylist.
 */
public static class ResumableSub_Getlink_dlpanda extends BA.ResumableSub {
public ResumableSub_Getlink_dlpanda(starter parent,String _siteurl,String _url) {
this.parent = parent;
this._siteurl = _siteurl;
this._url = _url;
}
starter parent;
String _siteurl;
String _url;
httpjob _j = null;
StringUtils _su = null;
List _listvideo = null;
String _linkvideo = "";
String _idvideo = "";
Map _mapvideo = null;
List _listimage = null;
List _listanhdemo = null;
String _dem = "";
String _idimage = "";
int _i = 0;
int step35;
int limit35;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(processBA,"",starter.getObject());
_su = new StringUtils();
_j._download(_siteurl+_su.EncodeUrl(_url,"UTF8"));
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36 Edg/105.0.1343.33");
_j._getrequest().setTimeout(10000);
Common.WaitFor("jobdone", processBA, this, _j);
this.state = 21;
return;
case 21:
this.state = 1;
_j = (httpjob) result[0];
continue;

case 1:
this.state = 20;
if (_j._success) { 
this.state = 3;
}else {
this.state = 19;
}
continue;

case 3:
this.state = 4;
_listvideo = jSoup.getElementsByTag(_j._getstring(),"video");
continue;

case 4:
this.state = 7;
if (_listvideo.getSize()>0) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
Common.LogImpl("613565968","Day la video",0);
// Takes the src of the first source element inside the first video tag and rewrites it with
// _fixurl.
_linkvideo = _fixurl(BA.ObjectToString(jSoup.selectorElementAttr(BA.ObjectToString(_listvideo.Get(0)),"source","src").Get(0)));
Common.LogImpl("613565971",_linkvideo,0);
_idvideo = _randomstring(6);
// This map is only logged; the link itself goes to Main.
_mapvideo = Common.createMap(new Object[]{"filename",_idvideo+".mp4","url",_linkvideo});
Common.LogImpl("613565976","download video"+BA.ObjectToString(_mapvideo),0);
Common.LogImpl("613565978","Tien hanh tra ve giao dien chinh voi chuc nang tai video",0);
_view_download_video("||video||"+_linkvideo);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 7:
this.state = 8;
_listimage = jSoup.selector(_j._getstring(),".col-md-12.col-lg-6");
continue;

case 8:
this.state = 17;
if (_listimage.getSize()>=1) { 
this.state = 10;
}else {
this.state = 16;
}
continue;

case 10:
this.state = 11;
_listanhdemo = new List();
_listanhdemo.Initialize();
// _dem counts 1, 2, 3 and so on, so with the id "Ab12Cd" the items are named "Ab12Cd-1",
// "Ab12Cd-2", and so on. It is kept as text and parsed back to a number on each step.
_dem = BA.NumberToString(1);
_idimage = _randomstring(6);
continue;

case 11:
// loop over the found images
this.state = 14;
// States 22, 13 and 23 form a for loop from 0 to size - 1 with step 1. State 22 tests the bound,
// state 13 is the body and state 23 adds the step.
step35 = 1;
limit35 = _listimage.getSize()-1;
_i = 0;
this.state = 22;
continue;

case 13:
this.state = 23;
_url = _fixurl(BA.ObjectToString(jSoup.selectorElementAttr(BA.ObjectToString(_listimage.Get(_i)),"img","src").Get(0)));
_listanhdemo.Add(Common.createMap(new Object[]{"filename",_idimage+"-"+_dem,"url",_url}).getObject());
_dem = BA.NumberToString(Double.parseDouble(_dem)+1);
continue;

case 14:
this.state = 17;
_downloadstorylist(_listanhdemo);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 16:
this.state = 17;
Common.ProgressDialogHide();
// Reached when the page has neither a video nor any image block. The user sees a toast and Main
// gets no result.
Common.ToastMessageShow(BA.ObjectToCharSequence("Please try again or select other server, may be network error!"),true);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 17:
this.state = 20;
continue;

case 19:
this.state = 20;
// A failed fetch reports "ERROR" to Main. State 20 then releases the job and ends the sub.
_view_download_video("ERROR");
continue;

case 20:
this.state = -1;
_j._release();
continue;

case 22:
this.state = 14;
if ((step35 > 0 && _i <= limit35) || (step35 < 0 && _i >= limit35)) this.state = 13;
continue;

case 23:
this.state = 22;
_i = _i + step35;
continue;
default:
continue;
}
}
}
}
/**
 * Fetches the page with browser-like headers and a referer equal to the request URL. An element
 * with id "video_url" gives the video link. Otherwise a JSON image list is cut out of the HTML,
 * parsed and each link is collected for _downloadstorylist.
 */
public static class ResumableSub_Getlink_Ittool extends BA.ResumableSub {
public ResumableSub_Getlink_Ittool(starter parent,String _siteurl,String _url) {
this.parent = parent;
this._siteurl = _siteurl;
this._url = _url;
}
starter parent;
String _siteurl;
String _url;
httpjob _j = null;
StringUtils _su = null;
List _listvideo = null;
boolean _isvideo = false;
String _linkvideo = "";
String _idvideo = "";
Map _mapvideo = null;
String _chuoijsonlistanh = "";
JSONParser _parser = null;
List _jrootimage = null;
List _listanhdemo = null;
String _dem = "";
String _idimage = "";
int _i = 0;
int step63;
int limit63;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(processBA,"",starter.getObject());
_su = new StringUtils();
_j._download(_siteurl+_su.EncodeUrl(_url,"UTF8"));
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36 Edg/105.0.1343.33");
_j._getrequest().SetHeader("accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
_j._getrequest().SetHeader("sec-ch-ua-mobile","?0");
_j._getrequest().SetHeader("referer",_siteurl+_su.EncodeUrl(_url,"UTF8"));
_j._getrequest().SetHeader("sec-ch-ua-platform","\"Windows\"");
_j._getrequest().setTimeout(10000);
Common.WaitFor("jobdone", processBA, this, _j);
this.state = 39;
return;
case 39:
this.state = 1;
_j = (httpjob) result[0];
continue;

case 1:
this.state = 38;
if (_j._success) { 
this.state = 3;
}else {
this.state = 37;
}
continue;

case 3:
this.state = 4;
_listvideo = jSoup.getElementsByAttributeValue(_j._getstring(),"id","video_url");
_isvideo = false;
continue;

case 4:
this.state = 15;
if (_listvideo.getSize()==0) { 
this.state = 6;
}else {
this.state = 8;
}
continue;

case 6:
this.state = 15;
_isvideo = false;
continue;

case 8:
this.state = 9;
// The href is checked after _fixurl, so protocol-relative links, which get "https:", also count as
// video.
_linkvideo = _fixurl(BA.ObjectToString(jSoup.selectorElementAttr(BA.ObjectToString(_listvideo.Get(0)),"a","href").Get(0)));
continue;

case 9:
this.state = 14;
// The test ignores case, so both "http" and "https" links count as video. Any other value falls
// through to the image path.
if (_linkvideo.toLowerCase().startsWith("http")) { 
this.state = 11;
}else {
this.state = 13;
}
continue;

case 11:
this.state = 14;
_isvideo = true;
continue;

case 13:
this.state = 14;
_isvideo = false;
continue;

case 14:
this.state = 15;
continue;

case 15:
this.state = 18;
if (_isvideo) { 
this.state = 17;
}
continue;

case 17:
this.state = 18;
Common.LogImpl("613500452","Day la video",0);
_linkvideo = _fixurl(BA.ObjectToString(jSoup.selectorElementAttr(BA.ObjectToString(_listvideo.Get(0)),"a","href").Get(0)));
Common.LogImpl("613500455",_linkvideo,0);
_idvideo = _randomstring(6);
_mapvideo = Common.createMap(new Object[]{"filename",_idvideo+".mp4","url",_linkvideo});
Common.LogImpl("613500460","download video"+BA.ObjectToString(_mapvideo),0);
Common.LogImpl("613500462","Tien hanh tra ve giao dien chinh voi chuc nang tai video",0);
_view_download_video("||video||"+_linkvideo);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 18:
// try: cut the image list out of the page
this.state = 23;
// catchState makes an exception inside state 20 jump to state 22 instead of escaping resume. State
// 22 only logs it and goes on to parsing.
this.catchState = 22;
this.state = 20;
continue;

case 20:
this.state = 23;
this.catchState = 22;
_chuoijsonlistanh = "";
// Rebuilds the JSON array from the text between "[&quot;" and "&quot;]", putting back the outer
// brackets and quotes.
_chuoijsonlistanh = "[\""+_stmid_extract(_j._getstring(),"[&quot;","&quot;]")+"\"]";
continue;

case 22:
this.state = 23;
this.catchState = 0;
Common.LogImpl("613500473",BA.ObjectToString(Common.LastException(processBA)),0);
continue;

case 23:
// try: parse the image list
this.state = 28;
this.catchState = 0;
this.catchState = 27;
this.state = 25;
continue;

case 25:
this.state = 28;
this.catchState = 27;
_parser = new JSONParser();
_parser.Initialize(_chuoijsonlistanh.replace("&quot;","\""));
_jrootimage = _parser.NextArray();
continue;

case 27:
this.state = 28;
this.catchState = 0;
// A parse failure hides the progress dialog, shows a toast and ends the sub without sending
// anything to Main.
Common.ProgressDialogHide();
Common.ToastMessageShow(BA.ObjectToCharSequence("Please try again or select other server, may be network error!"),true);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 28:
this.state = 35;
this.catchState = 0;
// An empty array skips the loop and reaches state 38, so the sub ends without notifying Main.
if (_jrootimage.getSize()>=1) { 
this.state = 30;
}
continue;

case 30:
this.state = 31;
_listanhdemo = new List();
_listanhdemo.Initialize();
_dem = BA.NumberToString(1);
_idimage = _randomstring(6);
continue;

case 31:
// loop over the parsed image links
this.state = 34;
// States 40, 33 and 41 loop over the parsed links from index 0 to size - 1.
step63 = 1;
limit63 = _jrootimage.getSize()-1;
_i = 0;
this.state = 40;
continue;

case 33:
this.state = 41;
_url = _fixurl(BA.ObjectToString(_jrootimage.Get(_i)));
_listanhdemo.Add(Common.createMap(new Object[]{"filename",_idimage+"-"+_dem,"url",_url}).getObject());
_dem = BA.NumberToString(Double.parseDouble(_dem)+1);
continue;

case 34:
this.state = 35;
_downloadstorylist(_listanhdemo);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 35:
this.state = 38;
continue;

case 37:
this.state = 38;
_view_download_video("ERROR");
continue;

case 38:
this.state = -1;
_j._release();
continue;

case 40:
this.state = 34;
if ((step63 > 0 && _i <= limit63) || (step63 < 0 && _i >= limit63)) this.state = 33;
continue;

case 41:
this.state = 40;
_i = _i + step63;
continue;
default:
continue;
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while catchState is 0 leave resume. Otherwise the loop resumes at
            // the catch state with the exception recorded, where Common.LastException can read it.
            if (this.catchState == 0) {
                throw e;
            }
            state = catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Follows the same fetch and parse steps as the dlpanda lookup, logging each stage. The difference
 * is that an empty image result leads straight to state 15 and then state 18, ending without a
 * toast or a message to Main.
 */
public static class ResumableSub_Getlink_remote extends BA.ResumableSub {
public ResumableSub_Getlink_remote(starter parent,String _siteurl,String _url) {
this.parent = parent;
this._siteurl = _siteurl;
this._url = _url;
}
starter parent;
String _siteurl;
String _url;
httpjob _j = null;
StringUtils _su = null;
List _listvideo = null;
String _linkvideo = "";
String _idvideo = "";
Map _mapvideo = null;
List _listimage = null;
List _listanhdemo = null;
String _dem = "";
String _idimage = "";
int _i = 0;
int step38;
int limit38;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(processBA,"",starter.getObject());
_su = new StringUtils();
_j._download(_siteurl+_su.EncodeUrl(_url,"UTF8"));
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36 Edg/105.0.1343.33");
_j._getrequest().setTimeout(10000);
Common.WaitFor("jobdone", processBA, this, _j);
this.state = 19;
return;
case 19:
this.state = 1;
_j = (httpjob) result[0];
continue;

case 1:
this.state = 18;
if (_j._success) { 
this.state = 3;
}else {
this.state = 17;
}
continue;

case 3:
this.state = 4;
_listvideo = jSoup.getElementsByTag(_j._getstring(),"video");
Common.LogImpl("613631502",BA.ObjectToString(_listvideo),0);
continue;

case 4:
this.state = 7;
if (_listvideo.getSize()>0) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
Common.LogImpl("613631504","Day la video",0);
// Uses the src of the first source element in the first video tag, rewritten by _fixurl.
_linkvideo = _fixurl(BA.ObjectToString(jSoup.selectorElementAttr(BA.ObjectToString(_listvideo.Get(0)),"source","src").Get(0)));
Common.LogImpl("613631507",_linkvideo,0);
_idvideo = _randomstring(6);
_mapvideo = Common.createMap(new Object[]{"filename",_idvideo+".mp4","url",_linkvideo});
Common.LogImpl("613631512","download video"+BA.ObjectToString(_mapvideo),0);
Common.LogImpl("613631514","Tien hanh tra ve giao dien chinh voi chuc nang tai video",0);
_view_download_video("||video||"+_linkvideo);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 7:
this.state = 8;
Common.LogImpl("613631519","la anh tien hanh nhat ra anh nhe",0);
_listimage = jSoup.selector(_j._getstring(),".col-md-12.col-lg-6");
continue;

case 8:
this.state = 15;
if (_listimage.getSize()>=1) { 
this.state = 10;
}
continue;

case 10:
this.state = 11;
Common.LogImpl("613631539","tien hanh tai kieu story",0);
_listanhdemo = new List();
_listanhdemo.Initialize();
_dem = BA.NumberToString(1);
_idimage = _randomstring(6);
continue;

case 11:
// loop over the found images
this.state = 14;
// States 20, 13 and 21 loop over the image blocks from index 0 to size - 1 and append one name and
// url map for each.
step38 = 1;
limit38 = _listimage.getSize()-1;
_i = 0;
this.state = 20;
continue;

case 13:
this.state = 21;
_url = _fixurl(BA.ObjectToString(jSoup.selectorElementAttr(BA.ObjectToString(_listimage.Get(_i)),"img","src").Get(0)));
_listanhdemo.Add(Common.createMap(new Object[]{"filename",_idimage+"-"+_dem,"url",_url}).getObject());
_dem = BA.NumberToString(Double.parseDouble(_dem)+1);
continue;

case 14:
this.state = 15;
Common.LogImpl("613631554","Tien hanh tra ve giao dien chinh voi chuc nang tai list image",0);
_downloadstorylist(_listanhdemo);
_j._release();
Common.ReturnFromResumableSub(this, null);
return;

case 15:
this.state = 18;
continue;

case 17:
this.state = 18;
// A failed fetch sends "ERROR" to Main before state 18 releases the job.
_view_download_video("ERROR");
continue;

case 18:
this.state = -1;
_j._release();
continue;

case 20:
this.state = 14;
if ((step38 > 0 && _i <= limit38) || (step38 < 0 && _i >= limit38)) this.state = 13;
continue;

case 21:
this.state = 20;
_i = _i + step38;
continue;
default:
continue;
}
}
}
}
/**
 * Goes through the list one item at a time. It waits for each download, then for the gallery save,
 * and only then moves to the next index, so items never overlap. An empty list gives a limit of
 * -1, so the loop is skipped and Main gets Finish_StoryDownload at once.
 */
public static class ResumableSub_Story_Download extends BA.ResumableSub {
public ResumableSub_Story_Download(starter parent,List _listsetai) {
this.parent = parent;
this._listsetai = _listsetai;
}
starter parent;
List _listsetai;
myfile _file2ngam = null;
int _i = 0;
Map _mapmediatai = null;
boolean _success = false;
int step3;
int limit3;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The same myfile helper is used for every gallery save in this run.
_file2ngam = new myfile();
_file2ngam._initialize(processBA);
continue;

case 1:
// download and save every item of the list in turn
this.state = 4;
step3 = 1;
limit3 = _listsetai.getSize()-1;
_i = 0;
this.state = 5;
continue;

case 3:
this.state = 6;
_mapmediatai = AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _listsetai.Get(_i));
// Each map needs "url" and "filename". The file is written to _fullpathfolder under that name, and
// this sub waits for the Boolean from DownloadAndSave.
Common.WaitFor("complete", processBA, this, _downloadandsave(BA.ObjectToString(_mapmediatai.Get("url")),_fullpathfolder,BA.ObjectToString(_mapmediatai.Get("filename"))));
this.state = 7;
return;
case 7:
this.state = 6;
// A failed download is neither saved to the gallery nor recorded; its progress is still reported.
_success = (Boolean) result[0];
if (!_success) {
// Progress passes the 0-based index and the total, so the first item reports 0 of n.
Common.CallSubDelayed3(processBA,mostCurrent._main.getObject(),"Update_Story_Download",_i,_listsetai.getSize());
continue;
}
_file2ngam._savetogallery(starter.getObject(),_fullpathfolder,BA.ObjectToString(_mapmediatai.Get("filename")));
// The wait passes null as the sender, so the next savetogallery_complete event resumes the sub
// whoever raises it.
Common.WaitFor("savetogallery_complete", processBA, this, null);
this.state = 8;
return;
case 8:
this.state = 6;
// The name is recorded and the whole list is persisted after each successful save. Items saved so
// far stay listed even if a later one fails.
_list_download.Add(_mapmediatai.Get("filename"));
_savelist(_list_download,"list_download");
Common.CallSubDelayed3(processBA,mostCurrent._main.getObject(),"Update_Story_Download",_i,_listsetai.getSize());
continue;

case 4:
this.state = -1;
// Sent once after the last item, whether or not the downloads succeeded.
Common.CallSubDelayed(processBA,mostCurrent._main.getObject(),"Finish_StoryDownload");
Common.LogImpl("613238301","Da hoan tat story",0);
continue;

case 5:
this.state = 4;
if ((step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3)) this.state = 3;
continue;

case 6:
this.state = 5;
_i = _i + step3;
continue;
default:
continue;
}
}
}
}
}
