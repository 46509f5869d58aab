/*
 * Grows an object-array field reached through reflection by replacing it with a new, larger array
 * that holds the old and new elements. The current value comes from get and the result goes back
 * through set, both inherited from FieldAccessor.
 */
package app.split.ingest;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ReflectiveArrayField extends FieldAccessor {

    public ReflectiveArrayField(Object obj, Field field, Class clazz) {
        // Passes the array class for clazz, for example String[] for String, as the field's
        // expected type.
        super(obj, field, Array.newInstance(clazz, 0).getClass());
    }

    /**
     * Appends after the existing elements: field [a, b] with list [c] becomes [a, b, c]. A null
     * field is treated as empty.
     */
    public final void appendList(List list) {
        Object current = get();
        Object[] objArr = current != null ? (Object[]) current : null;
        int length = objArr == null ? 0 : objArr.length;
        Object objNewInstance = Array.newInstance(field.getType().getComponentType(), length + list.size());
        if (objArr != null) {
            System.arraycopy(objArr, 0, (Object[]) objNewInstance, 0, objArr.length);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((Object[]) objNewInstance)[length] = it.next();
            length++;
        }
        set(objNewInstance);
    }

    // The new elements are placed before the existing ones.
    public final void appendCollection(Collection collection) {
        Object current = get();
        Object[] objArr = current != null ? (Object[]) current : null;
        int length = objArr == null ? 0 : objArr.length;
        // With field [a, b] and collection [c], the old elements are copied from index 1 onward
        // and c fills index 0, giving [c, a, b].
        Object objNewInstance = Array.newInstance(field.getType().getComponentType(), collection.size() + length);
        if (objArr != null) {
            System.arraycopy(objArr, 0, (Object[]) objNewInstance, collection.size(), objArr.length);
        }
        int index = 0;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            ((Object[]) objNewInstance)[index] = it.next();
            index++;
        }
        set(objNewInstance);
    }
}
