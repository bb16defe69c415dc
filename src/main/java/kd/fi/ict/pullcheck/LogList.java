/*
 * Relation-record ids collected elsewhere whose amount logs IPuchAmtLog.storeLog writes.
 */
package kd.fi.ict.pullcheck;

import java.util.ArrayList;

public class LogList extends ArrayList<Long> {
}
