/*
 * The permission a relation-record job runs under: initialising the records of intra-group
 * transactions, or pulling them from vouchers.
 */
package kd.fi.ict.util;

public enum PermissonType {
    JTNBJYINIT,
    JTNBJYPULL
}
