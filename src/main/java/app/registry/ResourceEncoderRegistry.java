/*
 * Keeps an ordered list of class and encoder pairs and answers a lookup by scanning from the
 * start. It returns the first encoder whose class is the requested class or a supertype of it.
 * Both methods lock the same instance, so a lookup never sees a half-added entry. There is no
 * removal, so the list only grows.
 */
package app.registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all registered {@link ResourceEncoder ResourceEncoders} in order of registration.
 *
 * <p> This class uses synchronization to make registration and retrieval safe from separate
 * threads.
 */
public class ResourceEncoderRegistry {

    /**
     * Registration order sets lookup priority, and duplicates are kept.
     */
    private final List<EncoderEntry<?>> entries = new ArrayList<>();

    /**
     * Adds the given {@link ResourceEncoder} to the end of the list of encoders.
     *
     * @param <Z>           The type the {@link ResourceEncoder} is registered for.
     * @param resourceClass The class the {@link ResourceEncoder} is registered for.
     * @param encoder       The {@link ResourceEncoder} to add.
     */
    public synchronized <Z> void register(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
        // Duplicates for the same class are appended, and get can only ever return the earliest of
        // them.
        entries.add(new EncoderEntry<>(resourceClass, encoder));
    }

    /**
     * Returns the first registered {@link ResourceEncoder} whose type is the given class or one of its
     * supertypes, or {@code null} if none matches.
     *
     * @param dataClass     The class to look up.
     * @param <Z>           The type the returned {@link ResourceEncoder} is used for.
     */
    @SuppressWarnings("unchecked")
    public synchronized <Z> ResourceEncoder<Z> get(Class<Z> dataClass) {
        // Reading size once is sound because register is blocked on the same lock while this runs.
        final int size = entries.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry<?> entry = entries.get(i);
            // The first match wins, even if a later entry is more specific.
            if (entry.accepts(dataClass)) {
                // Example: with (Bitmap, a) registered before (Object, b), get(Bitmap) returns a
                // and get(String) returns b; registered the other way round, Object answers both.
                // The cast holds because the entry's class is a supertype of Z.
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry<T> {
        final ResourceEncoder<T> encoder;
        private final Class<T> type;

        EncoderEntry(Class<T> type, ResourceEncoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }

        boolean accepts(Class<?> dataClass) {
            // True for the exact class, a superclass or an implemented interface.
            return type.isAssignableFrom(dataClass);
        }
    }
}
