package cn.nordalix.measure.db.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A check item category of a team, as sent by the category endpoint. Categories form a tree:
 * father_key is the parent key and path the keys of all ancestors ("/r/p/").
 */
public class Category {

    private String key;
    private String father_key;
    private String name;
    private String desc;
    private String path;
    private Long team_id;
    private Long update_at;
    private Long delete_at;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** The child categories, loaded on first access by getChildren. */
    private List<Category> children;

    public Category(String key, String father_key, String name, String desc, String path, Long team_id, Long update_at, Long delete_at) {
        this.key = key;
        this.father_key = father_key;
        this.name = name;
        this.desc = desc;
        this.path = path;
        this.team_id = team_id;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public Category() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFather_key() {
        return father_key;
    }

    public void setFather_key(String father_key) {
        this.father_key = father_key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(Long team_id) {
        this.team_id = team_id;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public Long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(Long delete_at) {
        this.delete_at = delete_at;
    }

    /**
     * The keys of the ancestors listed in path ("/r/p/" gives r and p), root first.
     */
    public List<String> getPathKeysList() {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!TextUtils.isEmpty(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * To-many relationship to the categories whose father_key is this key, resolved on first
     * access and kept afterwards.
     */
    public List<Category> getChildren() {
        if (children == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            List<Category> childrenNew = targetDao._queryCategory_Children(key);
            synchronized (this) {
                if (children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
