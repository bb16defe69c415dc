/*
 * Extension point "fi.ict.autoReconc.validate" of automatic reconciliation: a plug-in may veto the
 * pairing of this side's records with the opposite side's. The info map holds org, oppoorg,
 * period, currency and verifyscheme. A non-null result rejects the pair; null accepts it.
 */
package kd.sdk.fi.ict.extpoint;

import java.util.List;
import java.util.Map;

public interface IAutoReconcValidate {

    String noDiffManualAutoValidate(List<Long> thisRecordIds, List<Long> oppRecordIds, Map<String, Long> info);
}
