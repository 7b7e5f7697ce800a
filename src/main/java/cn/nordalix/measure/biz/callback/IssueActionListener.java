package cn.nordalix.measure.biz.callback;

import cn.nordalix.measure.db.model.Issue;

import java.util.List;

/**
 * 问题操作监听器
 */
public interface IssueActionListener {
    /**
     * 问题被标记为已修复
     *
     * @param issues 被修复的问题列表
     */
    void onIssuesRepaired(List<Issue> issues);

    /**
     * 问题审核不通过
     *
     * @param issues 被驳回的问题列表
     */
    void onIssuesRejected(List<Issue> issues);

    /**
     * 问题已指派人员
     *
     * @param uuids 被指派的问题UUID列表
     */
    void onPersonsAppointed(List<String> uuids);

    /**
     * 问题指派已取消
     *
     * @param uuids 取消指派的问题UUID列表
     */
    void onPersonsUnappointed(List<String> uuids);
}
