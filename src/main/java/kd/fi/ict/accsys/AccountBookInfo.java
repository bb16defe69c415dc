/*
 * One account book: its org, book type, account table and base currency.
 */
package kd.fi.ict.accsys;

/**
 * Immutable holder of one account book, built by AccSysUtil.getAccountBookInfo only when a
 * gl_accountbook row matches the org and book type. The org name comes from the book's org.name,
 * so no second org lookup is needed.
 */
public class AccountBookInfo {
    private final long orgId;
    private final String orgName;
    private final long bookTypeId;
    private final Long accountTableId;
    private final Long baseCurrencyId;

    /**
     * Values are stored as given, with no checks.
     */
    public AccountBookInfo(long orgId, String orgName, long bookTypeId, Long accountTableId, Long baseCurrencyId) {
        this.orgId = orgId;
        this.orgName = orgName;
        this.bookTypeId = bookTypeId;
        this.accountTableId = accountTableId;
        this.baseCurrencyId = baseCurrencyId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public long getBookTypeId() {
        return bookTypeId;
    }

    public Long getAccountTableId() {
        return accountTableId;
    }

    public Long getBaseCurrencyId() {
        return baseCurrencyId;
    }
}
