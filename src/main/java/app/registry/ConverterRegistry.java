/*
 * Stores ResourceDecoder instances in named buckets and looks them up by source and target class.
 * Matches come back in bucket order, then in registration order. The keys list holds the bucket
 * order, which reorderKeys can change, while the map holds each bucket's entries. Every public
 * method is synchronized on the instance so the two stay consistent.
 */
package app.registry;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConverterRegistry {
    private final List<String> keys = new ArrayList<>();

    private final Map<String, List<ConverterEntry<?, ?>>> converterMap = new HashMap<>();

    public ConverterRegistry() {
    }

    /**
     * Creates the bucket on first use and appends its key to the end of the current order.
     */
    private synchronized List<ConverterEntry<?, ?>> getConverterList(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }

        List<ConverterEntry<?, ?>> entries = converterMap.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            converterMap.put(key, entries);
        }

        return entries;
    }

    /**
     * Duplicates are kept: registering the same decoder twice makes it appear twice in
     * getConverters.
     */
    public synchronized <T, R> void register(String key, ResourceDecoder<T, R> converter, Class<T> sourceType, Class<R> targetType) {
        List<ConverterEntry<?, ?>> entries = getConverterList(key);
        entries.add(new ConverterEntry<>(sourceType, targetType, converter));
    }

    public synchronized <T, R> List<ResourceDecoder<T, R>> getConverters(Class<T> sourceType, Class<R> targetType) {
        List<ResourceDecoder<T, R>> converters = new ArrayList<>();
        for (String key : keys) {
            List<ConverterEntry<?, ?>> entries = converterMap.get(key);
            // Keys added by reorderKeys may have no bucket yet, so they are skipped.
            if (entries == null) {
                continue;
            }

            for (ConverterEntry<?, ?> entry : entries) {
                if (entry.matches(sourceType, targetType)) {
                    @SuppressWarnings("unchecked")
                    ConverterEntry<T, R> match = (ConverterEntry<T, R>) entry;
                    converters.add(match.converter);
                }
            }
        }

        return converters;
    }

    public synchronized <T, R> List<Class<R>> getTargetClasses(Class<T> sourceType, Class<R> targetType) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : keys) {
            List<ConverterEntry<?, ?>> entries = converterMap.get(key);
            if (entries == null) {
                continue;
            }

            for (ConverterEntry<?, ?> entry : entries) {
                if (entry.matches(sourceType, targetType)) {
                    @SuppressWarnings("unchecked")
                    ConverterEntry<T, R> match = (ConverterEntry<T, R>) entry;
                    // Target classes are deduplicated here; getConverters does not deduplicate
                    // decoders.
                    if (!result.contains(match.targetType)) {
                        result.add(match.targetType);
                    }
                }
            }
        }

        return result;
    }

    /**
     * The given keys come first, in the given order, and earlier keys not in the argument follow
     * in their old relative order. With keys [a, b, c] and argument [c, x], the order becomes [c,
     * x, a, b].
     */
    public synchronized void reorderKeys(List<String> keys) {
        List<String> copyKeys = new ArrayList<>(this.keys);
        this.keys.clear();
        for (String key : keys) {
            this.keys.add(key);
        }

        for (String key : copyKeys) {
            if (!keys.contains(key)) {
                this.keys.add(key);
            }
        }
    }

    private static class ConverterEntry<T, R> {
        private final Class<T> sourceType;
        final Class<R> targetType;
        final ResourceDecoder<T, R> converter;

        public ConverterEntry(Class<T> sourceType, Class<R> targetType, ResourceDecoder<T, R> converter) {
            this.sourceType = sourceType;
            this.targetType = targetType;
            this.converter = converter;
        }

        /**
         * The registered source must be the requested source or a supertype of it. The registered
         * target must be the requested target or a subtype of it. For example, an
         * InputStream-to-Bitmap entry matches a request for FileInputStream to Object.
         */
        public boolean matches(Class<?> sourceType, Class<?> targetType) {
            return this.sourceType.isAssignableFrom(sourceType) &&
                    targetType.isAssignableFrom(this.targetType);
        }
    }
}
