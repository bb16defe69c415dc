/*
 * Reads a configuration value on every call through BillParamUtil under the fixed application code
 * ICT, passing the supplier's result as the fallback. The supplier is evaluated on every read, so
 * a lazily computed default is recomputed each time.
 */
package kd.fi.ict.business.config;

import java.util.function.Supplier;

import kd.fi.bd.configuration.ConfigurationItem;
import kd.fi.bd.util.BillParamUtil;

public class MutableConfigurationItem<T> extends ConfigurationItem<T> {

    private final Supplier<T> defaultValueSupplier;

    static final String ICT = "0Z3C0V97O7VT";

    public MutableConfigurationItem(String key, T defaultValue) {
        super(key);
        this.defaultValueSupplier = () -> defaultValue;
    }

    public MutableConfigurationItem(String key, Supplier<T> defaultValueSupplier) {
        super(key);
        this.defaultValueSupplier = defaultValueSupplier;
    }

    @Override
    public int getInt() {
        // The cast requires T to match the getter: calling getLong on an item whose default is an
        // Integer throws ClassCastException.
        return BillParamUtil.getIntegerValue(ICT, key, (Integer) this.defaultValueSupplier.get());
    }

    public long getLong() {
        return BillParamUtil.getLongValue(ICT, key, (Long) this.defaultValueSupplier.get());
    }

    public String getString() {
        return BillParamUtil.getStringValue(ICT, key, (String) this.defaultValueSupplier.get());
    }

    @Override
    public boolean getBoolean() {
        return BillParamUtil.getBooleanValue(ICT, key, (Boolean) this.defaultValueSupplier.get());
    }
}
