package cn.nordalix.measure.biz.sync.state;

/**
 * Mutable holder with no range check on percent. A new instance reads 0 and not finished.
 */
public class SyncProgress {

    private int percent;
    private boolean finished;


    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
