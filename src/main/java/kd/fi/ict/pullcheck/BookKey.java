/*
 * One account book, the org and book type whose pending amount logs updateAmt applies.
 */
package kd.fi.ict.pullcheck;

public record BookKey(long orgId, long bookTypeId) {
}
