package cn.nordalix.measure.db.model;

/**
 * A file (picture) with a description attached to a check item of a team; file_uuid is the md5
 * of the file.
 */
public class CheckItemAttachment {

    private Long id;
    private Long team_id;
    private Integer item_type;
    private String item_key;
    private String file_uuid;
    private String desc;
    private Long update_at;
    private Long delete_at;

    public CheckItemAttachment(Long id, Long team_id, Integer item_type, String item_key, String file_uuid, String desc, Long update_at, Long delete_at) {
        this.id = id;
        this.team_id = team_id;
        this.item_type = item_type;
        this.item_key = item_key;
        this.file_uuid = file_uuid;
        this.desc = desc;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public CheckItemAttachment() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(Long team_id) {
        this.team_id = team_id;
    }

    public Integer getItem_type() {
        return item_type;
    }

    public void setItem_type(Integer item_type) {
        this.item_type = item_type;
    }

    public String getItem_key() {
        return item_key;
    }

    public void setItem_key(String item_key) {
        this.item_key = item_key;
    }

    public String getFile_uuid() {
        return file_uuid;
    }

    public void setFile_uuid(String file_uuid) {
        this.file_uuid = file_uuid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
}
