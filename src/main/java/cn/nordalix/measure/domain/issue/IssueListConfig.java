/*
 * Holds one display flag for the issue list, which stays false until setShowArea(true) is called.
 */
package cn.nordalix.measure.domain.issue;

public class IssueListConfig {
    // 是否显示区域列
    private boolean isShowArea;

    public boolean isShowArea() {
        return isShowArea;
    }

    public void setShowArea(boolean showArea) {
        isShowArea = showArea;
    }
}
