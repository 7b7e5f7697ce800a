package cn.nordalix.measure.domain.statistics;

/**
 * An area (building or floor) of the statistics API, with the statistics info attached to it
 * after it is fetched.
 */
public class StatisticsArea {

    private Long id;
    private String name;
    private StatisticsInfo info;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public StatisticsInfo getInfo() {
        return info;
    }

    public void setInfo(StatisticsInfo info) {
        this.info = info;
    }

    /**
     * Gives the id, so a list of areas joins into the comma-separated id list the API takes.
     */
    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
