/* Stand-in for the platform: a flex (assist) field; its value source is the entity that supplies its values. */
package kd.bos.entity.flex;

public class FlexProperty {
    private final String valueSource;

    public FlexProperty(String valueSource) {
        this.valueSource = valueSource;
    }

    public String getValueSource() {
        return valueSource;
    }
}
