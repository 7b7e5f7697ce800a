/*
 * Pair of a long id and an int count, set only in the constructor and read through getters.
 */
package cn.nordalix.measure.biz.sync.state;

public class SyncMarker {

    private long id;
    private int count;

    public SyncMarker(long id, int count) {
        super();
        this.id = id;
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
