/*
 * Operations that write amount logs. The constant name is what the log tables store in FOPERATION,
 * and IPuchAmtLog sorts the constants into its pull, check and next-period groups.
 */
package kd.fi.ict.enums;

public enum OperationType {
    PULLDATA, IMPORTDATA, DELETE, MANUALCHECK, AUTOCHECK, CANCELCHECK, CFRNEXTPERIOD, CANNEXTPERIOD
}
