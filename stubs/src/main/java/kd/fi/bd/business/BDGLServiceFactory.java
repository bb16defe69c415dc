/* Stand-in for the platform: hands out the services of the finance base-data app by interface. */
package kd.fi.bd.business;

import kd.fi.bd.interfaces.service.IAccountQueryService;

public class BDGLServiceFactory {

    public static Object getService(Class<?> type) {
        if (type == IAccountQueryService.class) {
            return new AccountQueryService();
        }
        throw new IllegalArgumentException("No service registered for " + type.getName());
    }
}
