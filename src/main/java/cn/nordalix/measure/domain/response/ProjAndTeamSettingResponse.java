/*
 * Extends BaseBizResponse with project settings, team settings and a timestamp. Both lists start
 * out empty rather than null.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.ProjSetting;
import cn.nordalix.measure.db.model.TeamSetting;

import java.util.ArrayList;
import java.util.List;

public class ProjAndTeamSettingResponse extends BaseBizResponse {

    /**
     * Starts as an empty ArrayList, so the getter returns an empty list rather than null unless a
     * setter passes null.
     */
    private List<ProjSetting> project_setting_list = new ArrayList<>();

    /**
     * Also starts empty, for the same reason.
     */
    private List<TeamSetting> team_setting_list = new ArrayList<>();

    /**
     * Unlike the lists, this has no initializer and stays null until setTimestamp is called.
     */
    private Long timestamp;

    public List<ProjSetting> getProject_setting_list() {
        return project_setting_list;
    }

    public void setProject_setting_list(List<ProjSetting> project_setting_list) {
        this.project_setting_list = project_setting_list;
    }

    public List<TeamSetting> getTeam_setting_list() {
        return team_setting_list;
    }

    public void setTeam_setting_list(List<TeamSetting> team_setting_list) {
        this.team_setting_list = team_setting_list;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
