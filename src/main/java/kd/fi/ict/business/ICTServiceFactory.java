/*
 * Service locator of the module: maps each service interface to its implementation and builds a
 * new instance on every call.
 */
package kd.fi.ict.business;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.fi.ict.business.intertrans.syndata.newver.IntraTransSchemeService;
import kd.fi.ict.business.intertrans.syndata.newver.RelRecordBuildService;
import kd.fi.ict.business.intertrans.syndata.newver.VoucherSyncIdQuery;
import kd.fi.ict.business.service.IIntraTransSchemeService;
import kd.fi.ict.business.service.IRelRecordBuildService;
import kd.fi.ict.business.service.IVoucherSyncIdQuery;
import kd.fi.ict.service.IReportAccountService;
import kd.fi.ict.service.ReportAccountService;

public class ICTServiceFactory {
    /**
     * Keyed by the service interface, never the implementation class.
     */
    private static final Map<Class<?>, Supplier<?>> SERVICES = new HashMap<>();

    static {
        SERVICES.put(IIntraTransSchemeService.class, IntraTransSchemeService::new);
        SERVICES.put(IVoucherSyncIdQuery.class, VoucherSyncIdQuery::new);
        SERVICES.put(IRelRecordBuildService.class, RelRecordBuildService::new);
        SERVICES.put(IReportAccountService.class, ReportAccountService::new);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        // Exact Class lookup: passing an implementation class or subtype finds nothing.
        Supplier<?> supplier = SERVICES.get(type);
        if (supplier == null) {
            // An unregistered type fails at once instead of returning null to the caller.
            throw new IllegalArgumentException("No service registered for " + type.getName());
        }
        // The cast holds because the static block pairs each interface with a constructor of its
        // own implementation. Each call builds a new instance, so callers such as
        // AbstractRelRecord's per-book pull share no service state.
        return (T) supplier.get();
    }
}
