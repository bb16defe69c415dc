/*
 * No-difference audit of one kind of relation record, made per run by NoDiffAuditFactory: the job
 * hands it its progress context, then audits one org pair and gets back whether it was closed.
 */
package kd.fi.ict.business.nodiffaudit;

import kd.fi.ict.business.bean.NoDiffAuditParam;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.ProgressResult;

public interface INoDiffAuditService {

    void setDataSynContext(ProgressContext progressContext);

    ProgressResult auditProcess(NoDiffAuditParam auditParam);
}
