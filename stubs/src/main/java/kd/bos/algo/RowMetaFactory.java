/* Stand-in for the platform: creates the RowMeta of a DataSet to build. */
package kd.bos.algo;

public class RowMetaFactory {
    public static RowMeta createRowMeta(String[] names, DataType[] types) {
        return new RowMeta(names, types);
    }
}
