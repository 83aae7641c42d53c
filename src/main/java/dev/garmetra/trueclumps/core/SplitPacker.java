package dev.garmetra.trueclumps.core;

import java.util.ArrayList;
import java.util.List;

public final class SplitPacker {

    /**
     * Tiers are in descending order and end with 1, so any positive remainder always finds a size
     * and the loop ends.
     */
    private static final int[] CANONICAL = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};

    private SplitPacker() {
    }

    /**
     * Greedy descending split: repeatedly emit the largest canonical tier ≤ min(remaining, maxTier)
     * until the whole total is used up. Returns an empty array for a non-positive total.
     */
    public static int[] pack(int total, int maxTier) {
        if (total <= 0) return new int[0];
        List<Integer> sizes = new ArrayList<>();
        int remaining = total;
        while (remaining > 0) {
            // Capping by remaining keeps the sum exact; e.g. total 20, maxTier 73 gives 17, then
            // 3.
            int bound = Math.min(remaining, maxTier);
            int size = largestCanonical(bound);
            sizes.add(size);
            remaining -= size;
        }
        int[] result = new int[sizes.size()];
        for (int i = 0; i < result.length; i++) result[i] = sizes.get(i);
        return result;
    }

    private static int largestCanonical(int bound) {
        for (int size : CANONICAL) {
            if (size <= bound) return size;
        }
        // Reached only when bound is below 1, which pack never passes while remaining is positive.
        return 1;
    }
}
