/*
 * Builds a fixed set of irregular, rounded blob outlines once and then turns any 64-bit seed into
 * one placed blob. createDefault clamps its inputs and builds the variants once; after that the
 * object does not change. resolveStamp then uses the seed to choose a variant, a rotation and an
 * X/Z offset. Each choice hashes the seed XORed with its own constant, so the same seed always
 * gives the same stamp. ResolvedStamp.contains moves a query point into the blob's own frame.
 * BlobVariant.contains then compares the point's distance from the centre with the outline radius,
 * interpolated at the point's angle.
 */
package com.obvelix.softimprints.client.interaction.stamp;

import net.minecraft.util.Mth;

public class LivelyBlobShapeSet {
    /**
     * One outline per slice, all built in createDefault and shared by every resolved stamp.
     */
    private final BlobVariant[] variants;
    private final double centerJitter;
    private final double maxRotationRadians;

    private LivelyBlobShapeSet(BlobVariant[] variants, double centerJitter, double maxRotationRadians) {
        this.variants = variants;
        this.centerJitter = centerJitter;
        this.maxRotationRadians = maxRotationRadians;
    }

    public static LivelyBlobShapeSet createDefault(
            int angularSlices,
            int samples,
            double baseRadius,
            double angularNoise,
            double centerJitter,
            double maxRotationDegrees
    ) {
        // Slices sets the number of variants and samples sets the radius points per outline. At
        // least 8 samples keeps the three-point smoothing and interpolation meaningful.
        int clampedSlices = Math.max(1, angularSlices);
        int clampedSamples = Math.max(8, samples);
        double clampedRadius = Math.max(0.01, baseRadius);
        // Noise stays within ±60% of the base radius, and smoothing later narrows the radius to
        // 0.72..1.28 of it.
        double clampedAngularNoise = Mth.clamp(angularNoise, 0.0, 0.6);
        double clampedCenterJitter = Mth.clamp(centerJitter, 0.0, 0.4);
        double clampedRotationRad = Math.toRadians(Mth.clamp(maxRotationDegrees, 0.0, 60.0));

        BlobVariant[] variants = buildVariants(clampedSlices, clampedSamples, clampedRadius, clampedAngularNoise);
        return new LivelyBlobShapeSet(variants, clampedCenterJitter, clampedRotationRad);
    }

    /**
     * Rotation falls in [-maxRotation, +maxRotation], and each offset falls in [-centerJitter,
     * +centerJitter].
     */
    public ResolvedStamp resolveStamp(long stableSeed) {
        BlobVariant base = pickVariant(stableSeed);
        double rotation = randomRotation(stableSeed);
        double offsetX = randomOffsetX(stableSeed);
        double offsetZ = randomOffsetZ(stableSeed);
        return new ResolvedStamp(base, Math.cos(rotation), Math.sin(rotation), offsetX, offsetZ);
    }

    private BlobVariant pickVariant(long stableSeed) {
        // random01 is below 1, so for 4 variants a value of 0.6 gives floor(2.4) = 2. The check
        // below only keeps the index within the array.
        int index = (int) Math.floor(random01(stableSeed ^ 0x5BD1E995BBA3L) * variants.length);
        if (index >= variants.length) {
            index = variants.length - 1;
        }
        return variants[index];
    }

    /**
     * Each draw XORs the seed with a different constant, so rotation and the two offsets do not
     * repeat one another for the same seed.
     */
    private double randomRotation(long stableSeed) {
        return randomSigned(stableSeed ^ 0x9E3779B97F4A7C15L) * maxRotationRadians;
    }

    private double randomOffsetX(long stableSeed) {
        return randomSigned(stableSeed ^ 0xC2B2AE3D27D4EB4FL) * centerJitter;
    }

    private double randomOffsetZ(long stableSeed) {
        return randomSigned(stableSeed ^ 0x165667B19E3779F9L) * centerJitter;
    }

    private static BlobVariant[] buildVariants(int slices, int samples, double baseRadius, double angularNoise) {
        BlobVariant[] result = new BlobVariant[slices];

        for (int sliceIndex = 0; sliceIndex < slices; sliceIndex++) {
            double[] rawAngular = generateRawRadii(sliceIndex, samples, baseRadius, angularNoise);
            result[sliceIndex] = smoothAndBuild(rawAngular, samples, baseRadius);
        }

        return result;
    }

    /**
     * The seed depends only on the slice index and sample index, never on a world seed. Every call
     * with the same parameters therefore builds identical shapes.
     */
    private static double[] generateRawRadii(int sliceIndex, int samples, double baseRadius, double angularNoise) {
        double[] raw = new double[samples];

        for (int j = 0; j < samples; j++) {
            // The slice goes in the high 32 bits and the sample index in the low bits, so no two
            // (slice, sample) pairs share an input.
            long seed = mix64(((long) sliceIndex << 32) ^ j ^ 0xD1B54A32D192ED03L);
            double noisy = randomSigned(seed) * angularNoise;
            raw[j] = baseRadius * (1.0D + noisy);
        }

        return raw;
    }

    /**
     * Each radius becomes a circular 1-2-1 weighted average of itself and its two neighbours. For
     * example, prev 0.8, center 1.2 and next 1.0 give (0.8 + 2.4 + 1.0) / 4 = 1.05.
     */
    private static BlobVariant smoothAndBuild(double[] raw, int samples, double baseRadius) {
        double[] smoothed = new double[samples];
        double maxRadius = 0.0D;

        for (int j = 0; j < samples; j++) {
            // floorMod wraps index -1 to the last sample, which closes the outline as a loop.
            double prev = raw[Math.floorMod(j - 1, samples)];
            double center = raw[j];
            double next = raw[(j + 1) % samples];

            double averaged = (prev + (center * 2.0D) + next) * 0.25D;
            double clamped = Mth.clamp(averaged, baseRadius * 0.72D, baseRadius * 1.28D);
            smoothed[j] = clamped;
            if (clamped > maxRadius) {
                maxRadius = clamped;
            }
        }

        // The squared largest radius lets contains reject far points without calling atan2.
        return new BlobVariant(smoothed, maxRadius * maxRadius);
    }

    /**
     * Mixes the value's bits with shifts and odd multipliers, so nearby inputs give unrelated
     * outputs.
     */
    public static long mix64(long value) {
        long z = value;
        z ^= (z >>> 30);
        z *= 0xBF58476D1CE4E5B9L;
        z ^= (z >>> 27);
        z *= 0x94D049BB133111EBL;
        z ^= (z >>> 31);
        return z;
    }

    private static double random01(long seed) {
        long mixed = mix64(seed);
        // Keeps the top 53 bits, which a double holds exactly. Scaling by 2^-53 gives a value in
        // [0, 1).
        long mantissa = mixed >>> 11;
        return mantissa * (1.0D / (1L << 53));
    }

    private static double randomSigned(long seed) {
        return random01(seed) * 2.0D - 1.0D;
    }

    public record ResolvedStamp(BlobVariant base, double cos, double sin, double offsetX, double offsetZ) {
        /**
         * Subtracts the offset, then rotates by minus the stamp angle, which undoes the placement
         * before testing the unrotated variant.
         */
        public boolean contains(double nx, double nz) {
            double localX = nx - offsetX;
            double localZ = nz - offsetZ;

            double rotatedX = localX * cos + localZ * sin;
            double rotatedZ = -localX * sin + localZ * cos;
            return base.contains(rotatedX, rotatedZ);
        }
    }

    public record BlobVariant(double[] radiusSamples, double maxRadiusSq) {
        public boolean contains(double nx, double nz) {
            double distSq = (nx * nx) + (nz * nz);
            if (distSq > maxRadiusSq) {
                return false;
            }

            // atan2 lies in [-π, π], so t lies in [0, n]. Sample j therefore sits at angle -π +
            // j·2π/n.
            double angle = Math.atan2(nz, nx);
            double t = ((angle + Math.PI) / (Math.PI * 2.0D)) * radiusSamples.length;
            // When the angle is exactly π, t equals n, and floorMod wraps it to sample 0. For
            // example, with n = 8, angle 0 gives t = 4, so i0 = 4, i1 = 5 and frac = 0.
            int i0 = Math.floorMod((int) Math.floor(t), radiusSamples.length);
            int i1 = (i0 + 1) % radiusSamples.length;
            double frac = t - Math.floor(t);

            double interpolated = radiusSamples[i0] + ((radiusSamples[i1] - radiusSamples[i0]) * frac);
            return distSq <= (interpolated * interpolated);
        }
    }
}
