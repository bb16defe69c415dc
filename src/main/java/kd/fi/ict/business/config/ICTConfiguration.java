/*
 * Declares the data-pulling parameters as MutableConfigurationItem instances, each pairing a
 * parameter key with the default returned when no value is configured.
 */
package kd.fi.ict.business.config;

import kd.fi.bd.configuration.ConfigurationItem;

public class ICTConfiguration {
    public static final ConfigurationItem<Boolean> ENABLE_NEW_PULL_DATA =
            new MutableConfigurationItem<>("fi.ict.pulldata.newVersion", false);
    /**
     * The default's boxed type must match the getter a caller uses, because
     * MutableConfigurationItem casts the default to that getter's type.
     */
    public static final ConfigurationItem<Integer> BIZ_ORG_MAX_SIZE =
            new MutableConfigurationItem<>("fi.ict.pulldata.bizOrgMaxSize", 120000);

    public static final ConfigurationItem<Integer> BIZ_ORG_MAX_MEM_SIZE =
            new MutableConfigurationItem<>("fi.ict.pulldata.bizOrgMaxMemSize", 200000);
    public static final ConfigurationItem<Integer> RECORD_BATCH_SIZE =
            new MutableConfigurationItem<>("fi.ict.pulldata.recordBatchSize", 1000);
    public static final ConfigurationItem<Integer> PULL_LOG_DB_TYPE =
            new MutableConfigurationItem<>("fi.ict.pulldata.logDbType", 3);
}
