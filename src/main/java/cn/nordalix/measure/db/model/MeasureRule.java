package cn.nordalix.measure.db.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The measuring rule of a check item category: the points to measure, how many groups, the
 * textures, and the JavaScript formula that scores a group.
 */
public class MeasureRule {

    private Long id;
    private String category_key;
    private Integer rule_type;
    private String formula;
    private List<MeasurePointRule> points;
    private String textures;
    private Integer group_count_init;
    private Integer group_count_min;
    private Integer group_count_max;
    private Long delete_at;

    public MeasureRule(Long id, String category_key, Integer rule_type, String formula, List<MeasurePointRule> points, String textures, Integer group_count_init, Integer group_count_min, Integer group_count_max, Long delete_at) {
        this.id = id;
        this.category_key = category_key;
        this.rule_type = rule_type;
        this.formula = formula;
        this.points = points;
        this.textures = textures;
        this.group_count_init = group_count_init;
        this.group_count_min = group_count_min;
        this.group_count_max = group_count_max;
        this.delete_at = delete_at;
    }

    public MeasureRule() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public Integer getRule_type() {
        return rule_type;
    }

    public void setRule_type(Integer rule_type) {
        this.rule_type = rule_type;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public List<MeasurePointRule> getPoints() {
        return points;
    }

    public void setPoints(List<MeasurePointRule> points) {
        this.points = points;
    }

    public String getTextures() {
        return textures;
    }

    public void setTextures(String textures) {
        this.textures = textures;
    }

    public Integer getGroup_count_init() {
        return group_count_init;
    }

    public void setGroup_count_init(Integer group_count_init) {
        this.group_count_init = group_count_init;
    }

    public Integer getGroup_count_min() {
        return group_count_min;
    }

    public void setGroup_count_min(Integer group_count_min) {
        this.group_count_min = group_count_min;
    }

    public Integer getGroup_count_max() {
        return group_count_max;
    }

    public void setGroup_count_max(Integer group_count_max) {
        this.group_count_max = group_count_max;
    }

    public Long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(Long delete_at) {
        this.delete_at = delete_at;
    }

    /**
     * The textures (surface layers) listed comma-separated in textures. A rule without textures
     * gives one empty texture, so there is always one group of points.
     */
    public List<String> getTextureList() {
        List<String> textureList = new ArrayList<>();
        if (TextUtils.isEmpty(textures)) {
            textureList.add("");
        } else {
            textureList.addAll(Arrays.asList(textures.split(",")));
        }
        return textureList;
    }

    /** The point of this rule with the given key, or null. */
    public MeasurePointRule getPointRule(String key) {
        for (MeasurePointRule point : points) {
            if (point.getKey().equals(key)) {
                return point;
            }
        }
        return null;
    }
}
