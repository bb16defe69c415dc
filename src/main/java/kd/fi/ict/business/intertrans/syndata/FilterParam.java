/*
 * What a pull or initialisation job works on: the orgs and the book type whose account books are
 * processed, the booked-date range of the vouchers (its begin date also picks the initialisation
 * period) and whether the job was started by the intelligent schedule. A JSON bean: it travels to
 * the progress form as text.
 */
package kd.fi.ict.business.intertrans.syndata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterParam {
    private List<Long> orgIds = new ArrayList<>();
    private long bookTypeId;
    private Date beginBookDate;
    private Date endBookDate;
    private boolean intellSchema;

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }

    public long getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public Date getBeginBookDate() {
        return beginBookDate;
    }

    public void setBeginBookDate(Date beginBookDate) {
        this.beginBookDate = beginBookDate;
    }

    public Date getEndBookDate() {
        return endBookDate;
    }

    public void setEndBookDate(Date endBookDate) {
        this.endBookDate = endBookDate;
    }

    public boolean isIntellSchema() {
        return intellSchema;
    }

    public void setIntellSchema(boolean intellSchema) {
        this.intellSchema = intellSchema;
    }
}
