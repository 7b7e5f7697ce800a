/*
 * Builds one greenDAO session over a single Database. For each entity table it takes the shared
 * DaoConfig from the supplied map, clones it and gives the clone an identity scope of the
 * requested type. It then builds the DAO from that clone and this session, and registers the DAO
 * under its entity class. The constructor runs these three stages in that order, so every config
 * is ready before any DAO is built. Callers then reach DAOs through the getters, or through the
 * inherited generic entity methods, which find the DAO by the entity's class. clear() reaches the
 * same config clones the DAOs were built from and empties their identity scopes together.
 */
package cn.nordalix.measure.db.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO, holding the table metadata and the identity scope that DAO uses;
     * clear() reaches each scope only through these fields, so adding an entity means a field
     * here, a clone-and-init step and a DAO in the constructor, a registerDao call, and a line in
     * clear().
     */
    private final DaoConfig areaDaoConfig;
    private final DaoConfig assignUserLogDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig checkItemAttachmentDaoConfig;
    private final DaoConfig customLogDaoConfig;
    private final DaoConfig fileDeleteLogDaoConfig;
    private final DaoConfig fileDownloadLogDaoConfig;
    private final DaoConfig fileResourceDaoConfig;
    private final DaoConfig fileUploadLogDaoConfig;
    private final DaoConfig fixingPresetDaoConfig;
    private final DaoConfig httpPortInfoDaoConfig;
    private final DaoConfig issueDaoConfig;
    private final DaoConfig issueLogDaoConfig;
    private final DaoConfig measureRegionDaoConfig;
    private final DaoConfig measureRegionRelationDaoConfig;
    private final DaoConfig measureRepairerDaoConfig;
    private final DaoConfig measureRuleDaoConfig;
    private final DaoConfig measureSquadDaoConfig;
    private final DaoConfig measureSquadUserDaoConfig;
    private final DaoConfig measureZoneDaoConfig;
    private final DaoConfig measureZoneResultDaoConfig;
    private final DaoConfig projectDaoConfig;
    private final DaoConfig projSettingDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig taskFilterDaoConfig;
    private final DaoConfig teamDaoConfig;
    private final DaoConfig teamSettingDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * DAOs created once in the constructor and returned unchanged by the getters; each is bound to
     * this session and to its own config clone from the fields above.
     */
    private final AreaDao areaDao;
    private final AssignUserLogDao assignUserLogDao;
    private final CategoryDao categoryDao;
    private final CheckItemAttachmentDao checkItemAttachmentDao;
    private final CustomLogDao customLogDao;
    private final FileDeleteLogDao fileDeleteLogDao;
    private final FileDownloadLogDao fileDownloadLogDao;
    private final FileResourceDao fileResourceDao;
    private final FileUploadLogDao fileUploadLogDao;
    private final FixingPresetDao fixingPresetDao;
    private final HttpPortInfoDao httpPortInfoDao;
    private final IssueDao issueDao;
    private final IssueLogDao issueLogDao;
    private final MeasureRegionDao measureRegionDao;
    private final MeasureRegionRelationDao measureRegionRelationDao;
    private final MeasureRepairerDao measureRepairerDao;
    private final MeasureRuleDao measureRuleDao;
    private final MeasureSquadDao measureSquadDao;
    private final MeasureSquadUserDao measureSquadUserDao;
    private final MeasureZoneDao measureZoneDao;
    private final MeasureZoneResultDao measureZoneResultDao;
    private final ProjectDao projectDao;
    private final ProjSettingDao projSettingDao;
    private final TaskDao taskDao;
    private final TaskFilterDao taskFilterDao;
    private final TeamDao teamDao;
    private final TeamSettingDao teamSettingDao;
    private final UserDao userDao;

    /**
     * type selects the kind of identity scope every DAO in this session gets; daoConfigMap is
     * keyed by DAO class and needs an entry for every DAO class looked up below, otherwise
     * construction fails before any DAO is built, because all configs are fetched before the first
     * DAO is made.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which keeps it for its own operations such as
        // running transactions.
        super(db);

        // Cloning leaves the map's entry untouched, so the identity scope initialised on the next
        // line belongs to this session alone; two sessions built from the same map therefore cache
        // entities separately. The same clone-then-init pair repeats for every config below.
        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        assignUserLogDaoConfig = daoConfigMap.get(AssignUserLogDao.class).clone();
        assignUserLogDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        checkItemAttachmentDaoConfig = daoConfigMap.get(CheckItemAttachmentDao.class).clone();
        checkItemAttachmentDaoConfig.initIdentityScope(type);

        customLogDaoConfig = daoConfigMap.get(CustomLogDao.class).clone();
        customLogDaoConfig.initIdentityScope(type);

        fileDeleteLogDaoConfig = daoConfigMap.get(FileDeleteLogDao.class).clone();
        fileDeleteLogDaoConfig.initIdentityScope(type);

        fileDownloadLogDaoConfig = daoConfigMap.get(FileDownloadLogDao.class).clone();
        fileDownloadLogDaoConfig.initIdentityScope(type);

        fileResourceDaoConfig = daoConfigMap.get(FileResourceDao.class).clone();
        fileResourceDaoConfig.initIdentityScope(type);

        fileUploadLogDaoConfig = daoConfigMap.get(FileUploadLogDao.class).clone();
        fileUploadLogDaoConfig.initIdentityScope(type);

        fixingPresetDaoConfig = daoConfigMap.get(FixingPresetDao.class).clone();
        fixingPresetDaoConfig.initIdentityScope(type);

        httpPortInfoDaoConfig = daoConfigMap.get(HttpPortInfoDao.class).clone();
        httpPortInfoDaoConfig.initIdentityScope(type);

        issueDaoConfig = daoConfigMap.get(IssueDao.class).clone();
        issueDaoConfig.initIdentityScope(type);

        issueLogDaoConfig = daoConfigMap.get(IssueLogDao.class).clone();
        issueLogDaoConfig.initIdentityScope(type);

        measureRegionDaoConfig = daoConfigMap.get(MeasureRegionDao.class).clone();
        measureRegionDaoConfig.initIdentityScope(type);

        measureRegionRelationDaoConfig = daoConfigMap.get(MeasureRegionRelationDao.class).clone();
        measureRegionRelationDaoConfig.initIdentityScope(type);

        measureRepairerDaoConfig = daoConfigMap.get(MeasureRepairerDao.class).clone();
        measureRepairerDaoConfig.initIdentityScope(type);

        measureRuleDaoConfig = daoConfigMap.get(MeasureRuleDao.class).clone();
        measureRuleDaoConfig.initIdentityScope(type);

        measureSquadDaoConfig = daoConfigMap.get(MeasureSquadDao.class).clone();
        measureSquadDaoConfig.initIdentityScope(type);

        measureSquadUserDaoConfig = daoConfigMap.get(MeasureSquadUserDao.class).clone();
        measureSquadUserDaoConfig.initIdentityScope(type);

        measureZoneDaoConfig = daoConfigMap.get(MeasureZoneDao.class).clone();
        measureZoneDaoConfig.initIdentityScope(type);

        measureZoneResultDaoConfig = daoConfigMap.get(MeasureZoneResultDao.class).clone();
        measureZoneResultDaoConfig.initIdentityScope(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        projSettingDaoConfig = daoConfigMap.get(ProjSettingDao.class).clone();
        projSettingDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        taskFilterDaoConfig = daoConfigMap.get(TaskFilterDao.class).clone();
        taskFilterDaoConfig.initIdentityScope(type);

        teamDaoConfig = daoConfigMap.get(TeamDao.class).clone();
        teamDaoConfig.initIdentityScope(type);

        teamSettingDaoConfig = daoConfigMap.get(TeamSettingDao.class).clone();
        teamSettingDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope; each receives its own
        // config clone together with this session.
        areaDao = new AreaDao(areaDaoConfig, this);
        assignUserLogDao = new AssignUserLogDao(assignUserLogDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        checkItemAttachmentDao = new CheckItemAttachmentDao(checkItemAttachmentDaoConfig, this);
        customLogDao = new CustomLogDao(customLogDaoConfig, this);
        fileDeleteLogDao = new FileDeleteLogDao(fileDeleteLogDaoConfig, this);
        fileDownloadLogDao = new FileDownloadLogDao(fileDownloadLogDaoConfig, this);
        fileResourceDao = new FileResourceDao(fileResourceDaoConfig, this);
        fileUploadLogDao = new FileUploadLogDao(fileUploadLogDaoConfig, this);
        fixingPresetDao = new FixingPresetDao(fixingPresetDaoConfig, this);
        httpPortInfoDao = new HttpPortInfoDao(httpPortInfoDaoConfig, this);
        issueDao = new IssueDao(issueDaoConfig, this);
        issueLogDao = new IssueLogDao(issueLogDaoConfig, this);
        measureRegionDao = new MeasureRegionDao(measureRegionDaoConfig, this);
        measureRegionRelationDao = new MeasureRegionRelationDao(measureRegionRelationDaoConfig, this);
        measureRepairerDao = new MeasureRepairerDao(measureRepairerDaoConfig, this);
        measureRuleDao = new MeasureRuleDao(measureRuleDaoConfig, this);
        measureSquadDao = new MeasureSquadDao(measureSquadDaoConfig, this);
        measureSquadUserDao = new MeasureSquadUserDao(measureSquadUserDaoConfig, this);
        measureZoneDao = new MeasureZoneDao(measureZoneDaoConfig, this);
        measureZoneResultDao = new MeasureZoneResultDao(measureZoneResultDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);
        projSettingDao = new ProjSettingDao(projSettingDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        taskFilterDao = new TaskFilterDao(taskFilterDaoConfig, this);
        teamDao = new TeamDao(teamDaoConfig, this);
        teamSettingDao = new TeamSettingDao(teamSettingDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration maps each entity class to its DAO in the base session; the inherited
        // generic methods such as insert, update, delete and load pick the DAO by the entity's
        // class, so an entity left out here cannot go through them even though its getter still
        // returns the DAO.
        registerDao(Area.class, areaDao);
        registerDao(AssignUserLog.class, assignUserLogDao);
        registerDao(Category.class, categoryDao);
        registerDao(CheckItemAttachment.class, checkItemAttachmentDao);
        registerDao(CustomLog.class, customLogDao);
        registerDao(FileDeleteLog.class, fileDeleteLogDao);
        registerDao(FileDownloadLog.class, fileDownloadLogDao);
        registerDao(FileResource.class, fileResourceDao);
        registerDao(FileUploadLog.class, fileUploadLogDao);
        registerDao(FixingPreset.class, fixingPresetDao);
        registerDao(HttpPortInfo.class, httpPortInfoDao);
        registerDao(Issue.class, issueDao);
        registerDao(IssueLog.class, issueLogDao);
        registerDao(MeasureRegion.class, measureRegionDao);
        registerDao(MeasureRegionRelation.class, measureRegionRelationDao);
        registerDao(MeasureRepairer.class, measureRepairerDao);
        registerDao(MeasureRule.class, measureRuleDao);
        registerDao(MeasureSquad.class, measureSquadDao);
        registerDao(MeasureSquadUser.class, measureSquadUserDao);
        registerDao(MeasureZone.class, measureZoneDao);
        registerDao(MeasureZoneResult.class, measureZoneResultDao);
        registerDao(Project.class, projectDao);
        registerDao(ProjSetting.class, projSettingDao);
        registerDao(Task.class, taskDao);
        registerDao(TaskFilter.class, taskFilterDao);
        registerDao(Team.class, teamDao);
        registerDao(TeamSetting.class, teamSettingDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties the identity scope of every DAO in this session, so entities cached by key are
     * dropped and later loads build new objects from the database instead of returning instances
     * handed out before; rows in the database are not touched. Only the configs listed here are
     * cleared, so a DAO added to the session without a matching line keeps its cache across
     * clear().
     */
    public void clear() {
        areaDaoConfig.clearIdentityScope();
        assignUserLogDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        checkItemAttachmentDaoConfig.clearIdentityScope();
        customLogDaoConfig.clearIdentityScope();
        fileDeleteLogDaoConfig.clearIdentityScope();
        fileDownloadLogDaoConfig.clearIdentityScope();
        fileResourceDaoConfig.clearIdentityScope();
        fileUploadLogDaoConfig.clearIdentityScope();
        fixingPresetDaoConfig.clearIdentityScope();
        httpPortInfoDaoConfig.clearIdentityScope();
        issueDaoConfig.clearIdentityScope();
        issueLogDaoConfig.clearIdentityScope();
        measureRegionDaoConfig.clearIdentityScope();
        measureRegionRelationDaoConfig.clearIdentityScope();
        measureRepairerDaoConfig.clearIdentityScope();
        measureRuleDaoConfig.clearIdentityScope();
        measureSquadDaoConfig.clearIdentityScope();
        measureSquadUserDaoConfig.clearIdentityScope();
        measureZoneDaoConfig.clearIdentityScope();
        measureZoneResultDaoConfig.clearIdentityScope();
        projectDaoConfig.clearIdentityScope();
        projSettingDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
        taskFilterDaoConfig.clearIdentityScope();
        teamDaoConfig.clearIdentityScope();
        teamSettingDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor with no lookup; the same instance comes
     * back for the whole life of the session, bound to this session's database and identity scope.
     */
    public AreaDao getAreaDao() {
        return areaDao;
    }

    public AssignUserLogDao getAssignUserLogDao() {
        return assignUserLogDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CheckItemAttachmentDao getCheckItemAttachmentDao() {
        return checkItemAttachmentDao;
    }

    public CustomLogDao getCustomLogDao() {
        return customLogDao;
    }

    public FileDeleteLogDao getFileDeleteLogDao() {
        return fileDeleteLogDao;
    }

    public FileDownloadLogDao getFileDownloadLogDao() {
        return fileDownloadLogDao;
    }

    public FileResourceDao getFileResourceDao() {
        return fileResourceDao;
    }

    public FileUploadLogDao getFileUploadLogDao() {
        return fileUploadLogDao;
    }

    public FixingPresetDao getFixingPresetDao() {
        return fixingPresetDao;
    }

    public HttpPortInfoDao getHttpPortInfoDao() {
        return httpPortInfoDao;
    }

    public IssueDao getIssueDao() {
        return issueDao;
    }

    public IssueLogDao getIssueLogDao() {
        return issueLogDao;
    }

    public MeasureRegionDao getMeasureRegionDao() {
        return measureRegionDao;
    }

    public MeasureRegionRelationDao getMeasureRegionRelationDao() {
        return measureRegionRelationDao;
    }

    public MeasureRepairerDao getMeasureRepairerDao() {
        return measureRepairerDao;
    }

    public MeasureRuleDao getMeasureRuleDao() {
        return measureRuleDao;
    }

    public MeasureSquadDao getMeasureSquadDao() {
        return measureSquadDao;
    }

    public MeasureSquadUserDao getMeasureSquadUserDao() {
        return measureSquadUserDao;
    }

    public MeasureZoneDao getMeasureZoneDao() {
        return measureZoneDao;
    }

    public MeasureZoneResultDao getMeasureZoneResultDao() {
        return measureZoneResultDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public ProjSettingDao getProjSettingDao() {
        return projSettingDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TaskFilterDao getTaskFilterDao() {
        return taskFilterDao;
    }

    public TeamDao getTeamDao() {
        return teamDao;
    }

    public TeamSettingDao getTeamSettingDao() {
        return teamSettingDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
