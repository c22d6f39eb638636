/*
 * Each submitted job runs on a shared cached thread pool. The task stores the response in the job
 * and sets _success, then raises JobDone on the job's target through CallSubDelayed2. A failure is
 * logged and still reported, with _success set to false.
 */
package vh.download.xiaohongshu.photo.video.without.watermark;

import anywheresoftware.b4a.keywords.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs httpjob requests off the main thread and raises JobDone on each job's target. */
public class httputils2service {
private static final ExecutorService executor = Executors.newCachedThreadPool();
public static Class<?> getObject() {
	return httputils2service.class;
}
public static String  _submitjob(final httpjob _job) throws Exception{
executor.execute(new Runnable() {
public void run() {
try {
_job._response = _job._req.Execute();
_job._success = true;
} catch (Exception e) {
Common.LogImpl("5","job failed: "+e,0);
_job._success = false;
}
Common.CallSubDelayed2(_job.ba, _job._target, "JobDone", _job);
}});
return "";
}
}
