package app.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

/**
 * Encoders are grouped into named buckets. Lookups walk the buckets in priority order, then each
 * bucket in registration order.
 */
public class BucketRegistry {
    /** 为了维持桶插入的顺序，而不管编码者的数量。 */
    public final List<String> bucketPriorityList = new ArrayList<>();
    public final Map<String, List<BucketEntry>> buckets = new HashMap<>();

    /**
     * 将 {@code encoder} 添加到 {@code bucket} 中，供{@code dataClass} 使用。 并且当{@code resourceClass} 类型的资源用于 {@code bucket} 中时将使用 {@code encoder}
     *
     * @param bucket The name of the bucket to add the encoder
     * @param encoder The encoder to register
     * @param dataClass The data class that the encoder can encode
     * @param resourceClass The resource class that the encoder is registered for
     */
    public synchronized void register(
            @NonNull String bucket,
            @NonNull ResourceDecoder encoder,
            @NonNull Class dataClass,
            @NonNull Class resourceClass) {
        // Adding to an unknown bucket creates it and also appends it to the end of the priority
        // list.
        getBucket(bucket).add(new BucketEntry(dataClass, resourceClass, encoder));
    }

    /**
     * 获取与给定的 {@code dataClass} 和 {@code resourceClass}相关联的所有编码器，从与 {@code bucket} 名称关联的桶按优先级列表的顺序排列。
     *
     * @param dataClass The class the registered data class must be assignable from
     * @param resourceClass The class the registered resource class must be assignable to
     * @return A potentially empty list of encoders
     */

    public synchronized List<ResourceDecoder> getEncoders(
            @NonNull Class dataClass, @NonNull Class resourceClass) {
        // Example: with priority [a, b], where a holds e1 and b holds e2 and e3, all matching, the
        // result is [e1, e2, e3]. Duplicate registrations are returned twice.
        List<ResourceDecoder> encoders = new ArrayList<>();
        for (String bucket : bucketPriorityList) {
            List<BucketEntry> entries = buckets.get(bucket);
            // Names in the priority list that were never registered have no entry list and are
            // skipped.
            if (entries == null) {
                continue;
            }
            for (BucketEntry entry : entries) {
                if (entry.matches(dataClass, resourceClass)) {
                    encoders.add(entry.encoder);
                }
            }
        }

        return encoders;
    }

    /**
     * contains is a linear scan, so the cost grows with the number of buckets.
     */
    public final synchronized List<BucketEntry> getBucket(String bucketName) {
        if (!bucketPriorityList.contains(bucketName)) {
            // New buckets are appended to the end of the priority list.
            bucketPriorityList.add(bucketName);
        }
        List<BucketEntry> bucket = buckets.get(bucketName);
        if (bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(bucketName, bucket);
        }
        return bucket;
    }

    /**
     * Returns all the distinct resource classes that match the given data class and resource class, or an empty list.
     *
     * @param dataClass The class the registered data class must be assignable from
     * @param resourceClass The class the registered resource class must be assignable to
     */
    public synchronized List<Class> getRegisteredClasses(
            @NonNull Class dataClass, @NonNull Class resourceClass) {
        List<Class> resourceClasses = new ArrayList<>();
        for (String bucket : bucketPriorityList) {
            List<BucketEntry> entries = buckets.get(bucket);
            if (entries == null) {
                continue;
            }
            for (BucketEntry entry : entries) {
                if (entry.matches(dataClass, resourceClass)) {
                    // Keeps only the first occurrence, in priority order, so each class appears
                    // once.
                    if (!resourceClasses.contains(entry.resourceClass)) {
                        resourceClasses.add(entry.resourceClass);
                    }
                }
            }
        }

        return resourceClasses;
    }

    /**
     * Replaces the order of the buckets.
     *
     * @param bucketPriorityList The new list of buckets.
     */
    public synchronized void setBucketPriorityList(@NonNull List<String> bucketPriorityList) {
        // Copies the old order before clear. Without the copy, the buckets not listed in the
        // argument would be lost.
        List<String> previousBucketPriorityList = new ArrayList<>(this.bucketPriorityList);
        this.bucketPriorityList.clear();
        // Add the new buckets first to ensure they take priority over the defaults.
        for (String bucket : bucketPriorityList) {
            this.bucketPriorityList.add(bucket);
        }
        // Example: previous [a, b, c] and new [c, x] give [c, x, a, b]. Names in the argument are
        // copied as given, duplicates included.
        for (String previousBucket : previousBucketPriorityList) {
            if (!bucketPriorityList.contains(previousBucket)) {
                // Keep any previous buckets that weren't included so that their encoders don't get dropped.
                this.bucketPriorityList.add(previousBucket);
            }
        }
    }

    public static class BucketEntry {
        public final Class dataClass;
        public final Class resourceClass;
        public final ResourceDecoder encoder;

        public BucketEntry(
                Class dataClass, Class resourceClass, ResourceDecoder encoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        /**
         * The registered data class must be the query class or one of its supertypes. The
         * registered resource class must be the query resource class or a subclass of it.
         */
        public boolean matches(Class dataClass, Class resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
