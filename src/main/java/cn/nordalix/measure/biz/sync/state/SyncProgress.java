package cn.nordalix.measure.biz.sync.state;

/**
 * Mutable holder with no range check on selectMode. A new instance reads 0 and not finished.
 */
public class SyncProgress {

    private int selectMode;
    private boolean finished;


    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
