/* Stand-in for the platform: the key/value store of one form instance. */
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);

    String get(String key);
}
