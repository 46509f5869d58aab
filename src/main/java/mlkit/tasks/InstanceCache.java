package mlkit.tasks;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.HashMap;

/** A helper abstract class to make sure the resource instance is unique by name. */
public abstract class InstanceCache<K, V> {
    @GuardedBy("instances")
    public final HashMap instances = new HashMap<>();


    /** Gets the resource instance for the specific K. */
    @NonNull
    public final V get(@NonNull K k) {

        // Lookup and creation happen under one lock, so concurrent callers for the same key get
        // one instance.
        synchronized (this.instances) {
            boolean exists = this.instances.containsKey(k);
            if (exists) {
                return (V) this.instances.get(k);
            }

            // create runs while holding the lock; it must not call get on this cache from another
            // thread waiting on it.
            V instance = create(k);
            this.instances.put(k, instance);
            return instance;
        }
    }

    /** Creates the resource instance for the specific K. */
    @NonNull
    public abstract V create(@NonNull K k);
}
