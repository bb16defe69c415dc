/* Stand-in for the platform: extension plug-ins of an interface, found with java.util.ServiceLoader. */
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Function;

public class PluginProxy<T> {
    private final List<T> plugins = new ArrayList<>();

    private PluginProxy(Class<T> type) {
        ServiceLoader.load(type).forEach(plugins::add);
    }

    public static <T> PluginProxy<T> create(Class<T> type, String extPoint) {
        return new PluginProxy<>(type);
    }

    public List<T> getPlugins() {
        return plugins;
    }

    /** Calls every plug-in and returns their results in order. */
    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>(plugins.size());
        for (T plugin : plugins) {
            results.add(call.apply(plugin));
        }
        return results;
    }
}
