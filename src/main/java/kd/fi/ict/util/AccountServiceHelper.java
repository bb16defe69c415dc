/*
 * Names the queries of account and cash-flow item data: its class name is the algo key they run
 * under.
 */
package kd.fi.ict.util;

public class AccountServiceHelper {
}
