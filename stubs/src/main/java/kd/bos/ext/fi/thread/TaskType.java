/* Stand-in for the platform: kinds of background tasks. */
package kd.bos.ext.fi.thread;

public enum TaskType {
    ICT_SYNDATA_PUCLLDATA
}
