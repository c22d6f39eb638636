// Stand-in for the B4A runtime's AbsObjectWrapper (not served by any registry): a wrapper of one object.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private Object object;

    public static <W extends AbsObjectWrapper<?>> W ConvertToWrapper(W wrapper, Object o) {
        wrapper.setObject(o);
        return wrapper;
    }

    public void setObject(Object o) {
        object = o;
    }

    @SuppressWarnings("unchecked")
    public T getObject() {
        return (T) object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
