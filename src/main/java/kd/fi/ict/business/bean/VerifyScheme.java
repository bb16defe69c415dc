/*
 * The header of one ict_verifyscheme record, referred to by its VerifySchemeEntry lines.
 */
package kd.fi.ict.business.bean;

public class VerifyScheme {
}
