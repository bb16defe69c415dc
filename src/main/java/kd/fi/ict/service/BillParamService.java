/*
 * Bill parameters of the module.
 */
package kd.fi.ict.service;

import kd.fi.ict.business.config.MutableConfigurationItem;

public class BillParamService {
    //手工勾稽分录数上限
    private static final MutableConfigurationItem<Integer> MANUAL_CHECK_ENTRY_THRESHOLD_SIZE =
            new MutableConfigurationItem<>("fi.ict.manualCheckEntryThresholdSize", 1000);

    /**
     * getInt of the item supplies the value at each call; the item was created under key
     * fi.ict.manualCheckEntryThresholdSize with 1000 as its default.
     */
    public static int manualCheckEntryThresholdSize() {
        return MANUAL_CHECK_ENTRY_THRESHOLD_SIZE.getInt();
    }
}
