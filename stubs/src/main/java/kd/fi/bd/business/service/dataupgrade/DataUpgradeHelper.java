/* Stand-in for the platform: records the SQL upgrade tasks registered by apps (nothing runs them here). */
package kd.fi.bd.business.service.dataupgrade;

import java.util.ArrayList;
import java.util.List;

import kd.fi.bd.business.service.dataupgrade.enums.OnlineUpgradeItem;

public class DataUpgradeHelper {
    private static final List<OnlineUpgradeItem> TASKS = new ArrayList<>();

    public static synchronized void addSqlUpgradeTask(OnlineUpgradeItem item) {
        TASKS.add(item);
    }
}
