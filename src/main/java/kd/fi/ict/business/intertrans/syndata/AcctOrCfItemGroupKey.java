/*
 * Immutable key pairing a book type id with one other long id, which per its comments is an
 * account table or cash-flow item; equals and hashCode both use exactly these two longs, so two
 * keys built from the same pair match as map or set keys.
 */
package kd.fi.ict.business.intertrans.syndata;

import java.util.Objects;

/**
 * 科目表或现金流量项目 和账簿的组合
 */
public class AcctOrCfItemGroupKey {
    private final long bookTypeId;
    private final long acctIdOrCfItemId;

    public AcctOrCfItemGroupKey(long bookTypeId, long acctIdOrCfItemId) {
        this.bookTypeId = bookTypeId;
        // 科目表或现金流量项目
        this.acctIdOrCfItemId = acctIdOrCfItemId;
    }

    /**
     * Any long passed as acctTableId is stored as acctIdOrCfItemId, so this is only a shorter way
     * to call the constructor.
     */
    public static AcctOrCfItemGroupKey of(long bookTypeId, long acctTableId) {
        return new AcctOrCfItemGroupKey(bookTypeId, acctTableId);
    }

    public long getBookTypeId() {
        return bookTypeId;
    }

    public long getAcctIdOrCfItemId() {
        return acctIdOrCfItemId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AcctOrCfItemGroupKey acctOrCfItemGroupKey = (AcctOrCfItemGroupKey)o;
        return bookTypeId == acctOrCfItemGroupKey.bookTypeId && acctIdOrCfItemId == acctOrCfItemGroupKey.acctIdOrCfItemId;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes both longs; keys that are equal under equals always give the same
        // hash.
        return Objects.hash(bookTypeId, acctIdOrCfItemId);
    }
}
