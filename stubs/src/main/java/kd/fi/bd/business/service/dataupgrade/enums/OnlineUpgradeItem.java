/* Stand-in for the platform: the online SQL upgrade items (indexes) the project registers. */
package kd.fi.bd.business.service.dataupgrade.enums;

public enum OnlineUpgradeItem {
    IDX_ICT_PULL_ACCT_REL, IDX_ICT_PULL_CF_REL
}
