/* Stand-in for the platform: the type of a base-data entity, which names its number and name properties. */
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    private final String numberProperty;
    private final String nameProperty;

    public BasedataEntityType(String name, String table, String displayName, String numberProperty, String nameProperty) {
        super(name, table, displayName);
        this.numberProperty = numberProperty;
        this.nameProperty = nameProperty;
    }

    public String getNumberProperty() {
        return numberProperty;
    }

    public String getNameProperty() {
        return nameProperty;
    }
}
