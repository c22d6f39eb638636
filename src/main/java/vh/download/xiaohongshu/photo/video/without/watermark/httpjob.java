/*
 * Holds one request's state: its name, its target and its request, and, once it has run, _success
 * and the response bytes, which httputils2service fills in from its worker thread. _initialize
 * must run before _download or _poststring, because both post the job through ba. The getters read
 * _response, so they only make sense after JobDone and before _release.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpRequest;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayInputStream;

/**
 * One HTTP request. _download and _poststring prepare it and hand it to httputils2service on the
 * main looper, so headers and a timeout set right after still go out with it; when it ends, JobDone
 * is raised on the target with the job as argument.
 */
public class httpjob {
public BA ba;
public String _jobname = "";
public boolean _success = false;
public Object _target = null;
public HttpRequest _req = null;
// the response body, kept until _release
public byte[] _response = null;
public String  _initialize(BA _ba,String _name,Object _targetmodule) throws Exception{
ba = _ba;
_jobname = _name;
_target = _targetmodule;
return "";
}
public String  _download(String _link) throws Exception{
_req = new HttpRequest();
_req.InitializeGet(_link);
Common.CallSubDelayed2(ba, httputils2service.getObject(), "SubmitJob", this);
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_req = new HttpRequest();
// The posted body is the text's UTF-8 bytes.
_req.InitializePost2(_link, _text.getBytes("UTF8"));
Common.CallSubDelayed2(ba, httputils2service.getObject(), "SubmitJob", this);
return "";
}
public HttpRequest  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
// Decodes the whole body as UTF-8. Before any response has been stored, or after _release,
// _response is null and this throws.
return Common.BytesToString(_response, 0, _response.length, "UTF8");
}
public File.InputStreamWrapper  _getinputstream() throws Exception{
return AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), new ByteArrayInputStream(_response));
}
public String  _release() throws Exception{
_response = null;
return "";
}
}
