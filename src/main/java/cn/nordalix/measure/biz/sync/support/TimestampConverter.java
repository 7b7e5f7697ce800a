/*
 * Rescales timestamps on model records from seconds to milliseconds by multiplying the named
 * fields by 1000L, writing back into the objects held in the caller's list. Each method handles
 * one record type and touches only the fields it lists. Nothing is returned, and a null or empty
 * list is a no-op. The change is not idempotent, so a list must go through its converter only
 * once: a second pass turns 1500000000 into 1500000000000000.
 */
package cn.nordalix.measure.biz.sync.support;

import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.Category;
import cn.nordalix.measure.db.model.CheckItemAttachment;
import cn.nordalix.measure.db.model.Issue;
import cn.nordalix.measure.db.model.IssueLog;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.db.model.MeasureRegionRelation;
import cn.nordalix.measure.db.model.MeasureRepairer;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.MeasureSquadUser;
import cn.nordalix.measure.db.model.MeasureZone;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.db.model.ProjSetting;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.db.model.Task;
import cn.nordalix.measure.db.model.Team;
import cn.nordalix.measure.db.model.TeamSetting;
import cn.nordalix.measure.db.model.User;

import java.util.List;

/**
 * UNIX 时间戳转换。
 */
public class TimestampConverter {

    /**
     * Example: update_at 1500000000 becomes 1500000000000, and a delete_at of 0 stays 0, so zero
     * survives conversion unchanged.
     */
    public static void convertProjects(List<Project> projects) {
        if (projects == null || projects.isEmpty()) {
            return;
        }
        for (Project project : projects) {
            project.setUpdate_at(project.getUpdate_at() * 1000L);
            project.setDelete_at(project.getDelete_at() * 1000L);
        }
    }

    /**
     * Teams get the same update_at/delete_at scaling as projects.
     */
    public static void convertTeams(List<Team> teams) {
        if (teams == null || teams.isEmpty()) {
            return;
        }
        for (Team team : teams) {
            team.setUpdate_at(team.getUpdate_at() * 1000L);
            team.setDelete_at(team.getDelete_at() * 1000L);
        }
    }


    /**
     * Only update_at and delete_at are scaled for categories.
     */
    public static void convertCategories(List<Category> categories) {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        for (Category category : categories) {
            category.setUpdate_at(category.getUpdate_at() * 1000L);
            category.setDelete_at(category.getDelete_at() * 1000L);
        }
    }

    /**
     * The loop variable is the caller's own object, so the caller's list sees the new values with
     * no copy made.
     */
    public static void convertAreas(List<Area> areas) {
        if (areas == null || areas.isEmpty()) {
            return;
        }
        for (Area area : areas) {
            area.setUpdate_at(area.getUpdate_at() * 1000L);
            area.setDelete_at(area.getDelete_at() * 1000L);
        }
    }

    /**
     * No sign check here: a negative value is multiplied as well, so -1 becomes -1000.
     */
    public static void convertUsers(List<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        for (User user : users) {
            user.setUpdate_at(user.getUpdate_at() * 1000L);
            user.setDelete_at(user.getDelete_at() * 1000L);
        }
    }

    /**
     * Regions, relations, zones, zone results, squads, squad users and repairers all follow this
     * same two-field pattern.
     */
    public static void convertMeasureRegions(List<MeasureRegion> measureregions) {
        if (measureregions == null || measureregions.isEmpty()) {
            return;
        }
        for (MeasureRegion region : measureregions) {
            region.setUpdate_at(region.getUpdate_at() * 1000L);
            region.setDelete_at(region.getDelete_at() * 1000L);
        }
    }

    public static void convertMeasureRegionRelations(List<MeasureRegionRelation> measureRegionRelations) {
        if (measureRegionRelations == null || measureRegionRelations.isEmpty()) {
            return;
        }
        for (MeasureRegionRelation region : measureRegionRelations) {
            region.setUpdate_at(region.getUpdate_at() * 1000L);
            region.setDelete_at(region.getDelete_at() * 1000L);
        }
    }

    public static void convertMeasureZones(List<MeasureZone> measureZones) {
        if (measureZones == null || measureZones.isEmpty()) {
            return;
        }
        for (MeasureZone zone : measureZones) {
            zone.setUpdate_at(zone.getUpdate_at() * 1000L);
            zone.setDelete_at(zone.getDelete_at() * 1000L);
        }
    }

    public static void convertMeasureZoneResults(List<MeasureZoneResult> measureZoneResults) {
        if (measureZoneResults == null || measureZoneResults.isEmpty()) {
            return;
        }
        for (MeasureZoneResult measureZoneResult : measureZoneResults) {
            measureZoneResult.setUpdate_at(measureZoneResult.getUpdate_at() * 1000L);
            measureZoneResult.setDelete_at(measureZoneResult.getDelete_at() * 1000L);
        }
    }

    public static void convertMeasureSquads(List<MeasureSquad> measureSquads) {
        if (measureSquads == null || measureSquads.isEmpty()) {
            return;
        }
        for (MeasureSquad measureSquad : measureSquads) {
            measureSquad.setUpdate_at(measureSquad.getUpdate_at() * 1000L);
            measureSquad.setDelete_at(measureSquad.getDelete_at() * 1000L);
        }
    }

    public static void convertMeasureSquadUsers(List<MeasureSquadUser> measureSquadUsers) {
        if (measureSquadUsers == null || measureSquadUsers.isEmpty()) {
            return;
        }
        for (MeasureSquadUser measureSquadUser : measureSquadUsers) {
            measureSquadUser.setUpdate_at(measureSquadUser.getUpdate_at() * 1000L);
            measureSquadUser.setDelete_at(measureSquadUser.getDelete_at() * 1000L);
        }
    }

    public static void convertMeasureRepairers(List<MeasureRepairer> measureRepairers) {
        if (measureRepairers == null || measureRepairers.isEmpty()) {
            return;
        }
        for (MeasureRepairer measureRepairer : measureRepairers) {
            measureRepairer.setUpdate_at(measureRepairer.getUpdate_at() * 1000L);
            measureRepairer.setDelete_at(measureRepairer.getDelete_at() * 1000L);
        }
    }

    /**
     * Tasks also carry planned begin and end dates, so four fields are scaled; plan_end_on
     * 1600000000 becomes 1600000000000.
     */
    public static void convertTasks(List<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        for (Task t : tasks) {
            t.setPlan_begin_on(t.getPlan_begin_on() * 1000L);
            t.setPlan_end_on(t.getPlan_end_on() * 1000L);
            t.setUpdate_at(t.getUpdate_at() * 1000L);
            t.setDelete_at(t.getDelete_at() * 1000L);
        }
    }

    /**
     * Eight fields are scaled with no sign check, unlike convertIssueLogs, so a plan_end_on or
     * end_on of -1 becomes -1000 here.
     */
    public static void convertIssues(List<Issue> issues) {
        if (issues == null || issues.isEmpty()) {
            return;
        }
        for (Issue issue : issues) {
            issue.setLast_assigner_at(issue.getLast_assigner_at() * 1000L);
            issue.setDestroy_at(issue.getDestroy_at() * 1000L);
            issue.setPlan_end_on(issue.getPlan_end_on() * 1000L);
            issue.setEnd_on(issue.getEnd_on() * 1000L);
            issue.setClient_create_at(issue.getClient_create_at() * 1000L);
            issue.setClose_time(issue.getClose_time() * 1000L);
            issue.setUpdate_at(issue.getUpdate_at() * 1000L);
            issue.setDelete_at(issue.getDelete_at() * 1000L);
        }
    }

    public static void convertIssueLogs(List<IssueLog> issueLogs) {
        if (issueLogs == null || issueLogs.isEmpty()) {
            return;
        }
        for (IssueLog log : issueLogs) {
            // A negative plan_end_on is kept as is, so -1 stays -1 instead of becoming -1000; zero
            // and positive values are scaled.
            if (log.getPlan_end_on() >= 0) {
                log.setPlan_end_on(log.getPlan_end_on() * 1000L);
            }
            // The same guard applies to end_on: only values of zero or more are multiplied.
            if (log.getEnd_on() >= 0) {
                log.setEnd_on(log.getEnd_on() * 1000L);
            }
            // The remaining four fields are scaled unconditionally, negatives included.
            log.setClose_time(log.getClose_time() * 1000L);
            log.setClient_create_at(log.getClient_create_at() * 1000L);
            log.setUpdate_at(log.getUpdate_at() * 1000L);
            log.setDelete_at(log.getDelete_at() * 1000L);
        }
    }

    public static void convertCheckItemAttachments(List<CheckItemAttachment> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        for (CheckItemAttachment attachment : attachments) {
            attachment.setUpdate_at(attachment.getUpdate_at() * 1000L);
            attachment.setDelete_at(attachment.getDelete_at() * 1000L);
        }
    }

    /**
     * Settings use the fields updated/deleted rather than update_at/delete_at; only null is
     * checked, because an empty list just skips the loop.
     */
    public static void convertProjSettings(List<ProjSetting> projSettings) {
        if (projSettings != null) {
            for (ProjSetting projSetting : projSettings) {
                projSetting.setUpdated(projSetting.getUpdated() * 1000L);
                projSetting.setDeleted(projSetting.getDeleted() * 1000L);
            }
        }
    }

    /**
     * Same handling as project settings: null is skipped, and both fields of each entry are scaled
     * by 1000.
     */
    public static void convertTeamSettings(List<TeamSetting> teamSettings) {
        if (teamSettings != null) {
            for (TeamSetting teamSetting : teamSettings) {
                teamSetting.setUpdated(teamSetting.getUpdated() * 1000L);
                teamSetting.setDeleted(teamSetting.getDeleted() * 1000L);
            }
        }
    }
}
