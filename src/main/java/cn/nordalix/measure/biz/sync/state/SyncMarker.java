package cn.nordalix.measure.biz.sync.state;

/**
 * Immutable pair. Both values are fixed at construction, and there are no setters.
 */
public class SyncMarker {

    private long timestamp;
    private int count;

    public SyncMarker(long timestamp, int count) {
        super();
        this.timestamp = timestamp;
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }
}
