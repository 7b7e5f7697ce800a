package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.db.model.Team;

import java.util.List;

/**
 * Data of the user's teams and projects list.
 */
public class ProjectAndTeamListResponse extends BaseBizResponse {

    private List<Project> projects;
    private List<Team> teams;

    public List<Project> getProjects() {
        return projects;
    }

    public List<Team> getTeams() {
        return teams;
    }
}
