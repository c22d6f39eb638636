// Stand-in for the B4A runtime's B4AException (not served by any registry): wraps an exception.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * This stub only wraps the exception, while B4A's exception object also has members such as
 * Message.
 */
public class B4AException extends AbsObjectWrapper<Exception> {
}
