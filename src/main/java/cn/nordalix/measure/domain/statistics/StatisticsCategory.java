/*
 * Node of a category tree: it holds keys, a name and description, an ordering string, its children
 * in subs and a direct reference to its parent in father, with fatherKey as a key form of that
 * same link. Nothing here builds or checks the tree, and setFather and setSubs are independent, so
 * whoever fills the nodes must keep the parent and child links consistent. toString returns the
 * name, so printing the object or passing it to String.valueOf shows the category name.
 */
package cn.nordalix.measure.domain.statistics;

import java.util.List;

public class StatisticsCategory {

    /**
     * Boxed so that it stays null until an id is assigned, unlike the int fields, which default to
     * 0.
     */
    private Long id;
    private int rootCategoryId;
    private int teamId;

    private String name;
    private String desc;

    private int cls;
    private String key;
    private String fatherKey;
    private String zjStdKey;
    private String customKey;
    /**
     * Kept as a String, so sorting by it compares text: "10" comes before "9".
     */
    private String order;

    /**
     * Starts as null rather than an empty list, so traversal code must check for null before
     * iterating.
     */
    private List<StatisticsCategory> subs;

    /**
     * Together with subs this forms a two-way reference, so recursive code that follows both
     * father and subs can loop forever.
     */
    private StatisticsCategory father;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFatherKey() {
        return fatherKey;
    }

    public void setFatherKey(String fatherKey) {
        this.fatherKey = fatherKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCls() {
        return cls;
    }

    public void setCls(int cls) {
        this.cls = cls;
    }

    public int getRootCategoryId() {
        return rootCategoryId;
    }

    public void setRootCategoryId(int rootCategoryId) {
        this.rootCategoryId = rootCategoryId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getZjStdKey() {
        return zjStdKey;
    }

    public void setZjStdKey(String zjStdKey) {
        this.zjStdKey = zjStdKey;
    }

    public String getCustomKey() {
        return customKey;
    }

    public void setCustomKey(String customKey) {
        this.customKey = customKey;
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

    public StatisticsCategory getFather() {
        return father;
    }

    public void setFather(StatisticsCategory father) {
        this.father = father;
    }

    public List<StatisticsCategory> getSubs() {
        return subs;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * node.
     */
    public void setSubs(List<StatisticsCategory> subs) {
        this.subs = subs;
    }

    @Override
    public String toString() {
        // Returns null when no name is set, which String.valueOf prints as "null".
        return name;
    }
}
