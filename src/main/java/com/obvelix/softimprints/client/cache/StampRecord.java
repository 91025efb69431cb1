/*
 * Pairs a stamp with the tick it was created and the packed block positions it touched. The block
 * set is copied into an unmodifiable set, and withAffectedBlocks returns a new record.
 */
package com.obvelix.softimprints.client.cache;

import com.obvelix.softimprints.client.interaction.shared.ImprintStamp;

import java.util.Set;

public final class StampRecord {
    private final long tickCreated;
    private final ImprintStamp stamp;
    private final Set<Long> affectedBlocks;

    public StampRecord(long tickCreated, ImprintStamp stamp, Set<Long> affectedBlocks) {
        this.tickCreated = tickCreated;
        this.stamp = stamp;
        this.affectedBlocks = Set.copyOf(affectedBlocks);
    }

    public long tickCreated() {
        return tickCreated;
    }

    public ImprintStamp stamp() {
        return stamp;
    }

    public Set<Long> affectedBlocks() {
        return affectedBlocks;
    }

    public StampRecord withAffectedBlocks(Set<Long> nextAffectedBlocks) {
        return new StampRecord(tickCreated, stamp, nextAffectedBlocks);
    }

    /**
     * Created at tick 100 with lifetime 40, the record expires at tick 140.
     */
    public boolean isExpired(long currentTick, int lifetime) {
        return currentTick - tickCreated >= lifetime;
    }
}
