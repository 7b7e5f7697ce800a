/*
 * Extends BaseBizResponse with three separate lists: squads, squad users and repairers. Each list
 * is set and read on its own, and each is null until its setter runs.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.MeasureRepairer;
import cn.nordalix.measure.db.model.MeasureSquad;
import cn.nordalix.measure.db.model.MeasureSquadUser;

import java.util.List;

public class SquadAndRepairerListResponse extends BaseBizResponse {

    /**
     * None of the three lists has an initializer, so a caller reading one that was never set gets
     * null.
     */
    private List<MeasureSquad> squad_list;
    /**
     * Kept apart from squad_list; nothing in this class links a squad user to a squad.
     */
    private List<MeasureSquadUser> squad_user_list;
    private List<MeasureRepairer> repairer_list;

    public List<MeasureSquad> getSquad_list() {
        return squad_list;
    }

    public void setSquad_list(List<MeasureSquad> squad_list) {
        this.squad_list = squad_list;
    }

    public List<MeasureSquadUser> getSquad_user_list() {
        return squad_user_list;
    }

    public void setSquad_user_list(List<MeasureSquadUser> squad_user_list) {
        this.squad_user_list = squad_user_list;
    }

    public List<MeasureRepairer> getRepairer_list() {
        return repairer_list;
    }

    public void setRepairer_list(List<MeasureRepairer> repairer_list) {
        this.repairer_list = repairer_list;
    }
}
