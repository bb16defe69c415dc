/* Stand-in for the platform: a configuration item named by its key; subclasses say where the value comes from. */
package kd.fi.bd.configuration;

public abstract class ConfigurationItem<T> {
    protected String key;

    protected ConfigurationItem(String key) {
        this.key = key;
    }

    public abstract int getInt();

    public abstract boolean getBoolean();
}
