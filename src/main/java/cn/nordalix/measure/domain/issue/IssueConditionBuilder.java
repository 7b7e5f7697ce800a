/*
 * Creates FilterIssueCondition instances, either empty or holding a task and user id, and can then
 * narrow one by the user's role in the task. addQuickFilterToCondition reads taskId and userId
 * from the condition, so buildBaseIssueFilterCondition must run before it.
 */
package cn.nordalix.measure.domain.issue;

import cn.nordalix.measure.biz.area.RepairerManager;
import cn.nordalix.measure.biz.area.SquadManager;
import cn.nordalix.measure.biz.area.ZoneIssueHelper;
import cn.nordalix.measure.domain.login.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class IssueConditionBuilder {
    private IssueConditionBuilder(){

    }

    public static FilterIssueCondition buildEmptyIssueFilterCondition(){
        return new FilterIssueCondition();
    }

    public static FilterIssueCondition buildBaseIssueFilterCondition(Long taskId, Long userId){
        FilterIssueCondition condition = new FilterIssueCondition();
        condition.setTaskId(taskId);
        condition.setUserId(userId);
        return condition;
    }
    public static void addQuickFilterToCondition(boolean applyQuickFilter, String status, FilterIssueCondition condition){
        // Leaves the condition unchanged when the quick filter is off or either id is missing.
        if(!applyQuickFilter
                || condition.getTaskId() == null
                || condition.getUserId() == null){
            return;
        }
        // Roles are checked in the order leader, member, squad, and only the first match changes
        // the condition. A user with none of these roles keeps it unchanged.
        if(RepairerManager.getInstance().isTaskLeader(condition.getTaskId(), condition.getUserId())){

            List<Integer> status_list = new ArrayList<>();
            if(status == null){
                status_list.add(1);
                status_list.add(3);
            } else {
                // Integer.parseInt throws NumberFormatException for a non-numeric status; "3"
                // gives [3].
                status_list.add(Integer.parseInt(status));
            }
            condition.setStatusList(status_list);
        } else if(RepairerManager.getInstance().isTaskMember(condition.getTaskId(), condition.getUserId())){
            // The repairer is the logged-in user from LoginInfo, not the condition's userId. The
            // status is fixed to 2, and any given status goes to the repair-time filter instead.
            condition.setRepairerId(LoginInfo.getInstance().getUserId());
            condition.setStatus(2);

            if(status != null){

                ZoneIssueHelper.getInstance().applyRepairTimeFilter(status, condition);
            }
        } else if(SquadManager.getInstance().hasSquad(condition.getTaskId(), condition.getUserId())){

            condition.setSquadId(SquadManager.getInstance().findSquadId(condition.getTaskId(), condition.getUserId()));
        }
    }
}
