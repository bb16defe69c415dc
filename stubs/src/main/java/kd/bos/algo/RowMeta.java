/* Stand-in for the platform: column names and types of a DataSet to build. */
package kd.bos.algo;

public class RowMeta {
    final String[] names;
    final DataType[] types;

    RowMeta(String[] names, DataType[] types) {
        this.names = names;
        this.types = types;
    }
}
