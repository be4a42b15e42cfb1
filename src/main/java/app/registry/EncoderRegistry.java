package app.registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for {@link Encoder Encoders} that uses synchronization to make insertion and retrieval
 * thread safe.
 */
public class EncoderRegistry {

    /**
     * Registration order sets lookup priority, and duplicates are kept.
     */
    private final List<EncoderEntry<?>> entries = new ArrayList<>();

    /**
     * Adds the given {@link Encoder} to the registry so it can be retrieved by type later. If
     * there are multiple {@link Encoder Encoders} for the same type, the first registered one
     * will be returned.
     *
     * @param dataClass The data class the {@link Encoder} can encode.
     * @param encoder   The {@link Encoder} to add.
     * @param <Z>       The type of the data the {@link Encoder} can encode.
     */
    public synchronized <Z> void register(Class<Z> dataClass, Encoder<Z> encoder) {
        entries.add(new EncoderEntry<>(dataClass, encoder));
    }

    /**
     * Returns the first registered {@link Encoder} whose type is the given type or one of its
     * supertypes, or {@code null} if no valid {@link Encoder Encoders} are registered.
     *
     * @param dataClass The data class the {@link Encoder} can encode.
     * @param <Z>       The type of the data that can be encoded by the returned {@link Encoder}.
     * @return A {@link Encoder Encoder} registered for the given type or one of its supertypes,
     * or {@code null} if no registered {@link Encoder Encoders} match.
     */
    public synchronized <Z> Encoder<Z> get(Class<Z> dataClass) {
        // The first match in registration order wins, even if a later entry is more specific. With
        // Object registered before String, get(String.class) returns the Object encoder.
        for (EncoderEntry<?> entry : entries) {
            if (entry.accepts(dataClass)) {
                // The entry's type is Z or a supertype of Z, so the encoder accepts any Z.
                return (Encoder<Z>) entry.encoder;
            }
        }
        return null;
    }

    private static final class EncoderEntry<T> {
        final Encoder<T> encoder;
        private final Class<T> type;

        EncoderEntry(Class<T> type, Encoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }

        boolean accepts(Class<?> dataClass) {
            // True for the exact class, a superclass or an implemented interface.
            return type.isAssignableFrom(dataClass);
        }
    }
}
