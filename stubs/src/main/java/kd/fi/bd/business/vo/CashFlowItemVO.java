/* Stand-in for the platform: one cash-flow item as the base-data app hands it out. */
package kd.fi.bd.business.vo;

public class CashFlowItemVO {
    private final Long id;
    private final String longNumber;
    private final String name;

    public CashFlowItemVO(Long id, String longNumber, String name) {
        this.id = id;
        this.longNumber = longNumber;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public String getName() {
        return name;
    }
}
