package cn.nordalix.measure.db.model;

/**
 * A member of the user's projects, as sent by the project members endpoint and at login.
 */
public class User {

    private Long id;
    private String real_name;
    private Long update_at;
    private Long delete_at;

    /** Pinyin of real_name for sorting and the index bar; not stored. */
    private transient String spell;

    public User(Long id, String real_name, Long update_at, Long delete_at) {
        this.id = id;
        this.real_name = real_name;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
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

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
