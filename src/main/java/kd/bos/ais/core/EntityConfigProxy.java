/*
 * Reads the AI search entity configuration from t_ais_entity_config.
 */
package kd.bos.ais.core;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ais.model.SynStatusEnum;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Keeps no state; each call runs one query on the sys route.
 */
public class EntityConfigProxy {

    /**
     * Returns the entity numbers whose stored fstatus equals the enum constant's name, in the
     * order the database yields them, or an empty list when no row matches.
     */
    public static List<String> queryByStatus(SynStatusEnum status) {
        // The status goes in as a bound parameter.
        return DB.query(DBRoute.of("sys"), "select fentitynumber from t_ais_entity_config where fstatus = ?",
                new Object[]{status.name()}, rs -> {
                    List<String> numbers = new ArrayList<>();
                    while (rs.next()) {
                        numbers.add(rs.getString(1));
                    }
                    return numbers;
                });
    }
}
