/*
 * Reads and replaces the locally stored project and team rows through greenDAO. The save methods
 * clear the table first and then insert only records with delete_at 0 or less, so each call
 * replaces the whole set. getTeam climbs parent links to the top team. The id-text methods join
 * all stored ids with commas.
 */
package cn.nordalix.measure.biz.area;

import android.text.TextUtils;

import cn.nordalix.measure.db.DatabaseManager;
import cn.nordalix.measure.db.model.Project;
import cn.nordalix.measure.db.model.ProjectDao;
import cn.nordalix.measure.db.model.Team;
import cn.nordalix.measure.db.model.TeamDao;

import java.util.ArrayList;
import java.util.List;

public class ProjectTeamManager {
	private static ProjectTeamManager instance;

	private ProjectTeamManager() {
	}

	public static ProjectTeamManager getInstance() {
		if (instance == null) {
			instance = new ProjectTeamManager();
		}
		return instance;
	}

	public ProjectDao getProjectDao() {
		return DatabaseManager.getInstance().getDaoSession().getProjectDao();
	}
	public TeamDao getTeamDao() {
		return DatabaseManager.getInstance().getDaoSession().getTeamDao();
	}
	public Project getProject(Long id) {
		return getProjectDao().load(id);
	}
	public List<Team> getAllTeams() {
		return getTeamDao().loadAll();
	}
	public List<Project> getAllProjects() {
		return getProjectDao().loadAll();
	}
	/**
	 * For example, ids 3 and 7 give "3,7". An empty table gives an empty string.
	 */
	public String getProjectIdsText() {
		List<Project> projects = getProjectDao().loadAll();
		List<Long> ids = new ArrayList<>();
		for (Project p : projects) {
			ids.add(p.getId());
		}
		return TextUtils.join(",", ids);
	}
	public String getTeamIdsText() {
		List<Team> teams = getTeamDao().loadAll();
		List<Long> ids = new ArrayList<>();
		for (Team t : teams) {
			ids.add(t.getId());
		}
		return TextUtils.join(",", ids);
	}

	/**
	 * Returns the topmost ancestor rather than the team with the given id. A parent id of 0 marks
	 * the top. Null is returned when any team in the chain cannot be loaded.
	 */
	public Team getTeam(Long id) {
		Team team = getTeamDao().load(id);
		// 有上级团队时递归取最顶层的团队
		if(team != null){
			if (team.getParent_team_id() != 0) {
				return getTeam(team.getParent_team_id());
			}
		}else{
			return null;
		}
		return team;
	}
	/**
	 * The table is cleared even for null or empty input. The clear and the insert are separate
	 * calls, not one transaction.
	 */
	public void saveProjects(List<Project> projects) {
		getProjectDao().deleteAll();
		if (projects != null && !projects.isEmpty()) {
			List<Project> ps = new ArrayList<>();
			for (Project g : projects) {
				if (g.getDelete_at() <= 0) {
					ps.add(g);
				}
			}
			if (ps.size() > 0) {
				getProjectDao().insertOrReplaceInTx(ps);
			}
		}
	}
	/**
	 * Uses the same replace rule as saveProjects: clear everything, then insert only teams with
	 * delete_at 0 or less.
	 */
	public void saveTeams(List<Team> teams) {
		getTeamDao().deleteAll();
		if (teams != null && !teams.isEmpty()) {
			List<Team> gs = new ArrayList<>();
			for (Team g : teams) {
				if (g.getDelete_at() <= 0) {
					gs.add(g);
				}
			}
			if (gs.size() > 0) {
				getTeamDao().insertOrReplaceInTx(gs);
			}
		}
	}

}
