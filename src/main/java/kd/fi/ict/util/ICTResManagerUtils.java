/*
 * Progress tips of the batch jobs. The "started" tips are format strings taking the number of
 * schemes done and the number of schemes.
 */
package kd.fi.ict.util;

import kd.bos.dataentity.resource.ResManager;

public class ICTResManagerUtils {
    private static final String PROJECT = "fi-ict-business";

    public static String getPgsDataPullStart() {
        return ResManager.loadKDString("正在拉取数据，请稍候……", "ICTResManagerUtils_0", PROJECT);
    }

    public static String getPgsAutoReconStart() {
        return ResManager.loadKDString("正在自动勾稽，请稍候……", "ICTResManagerUtils_1", PROJECT);
    }

    public static String getPgsAutoReconStarted() {
        return ResManager.loadKDString("自动勾稽：已完成%d/%d个方案。", "ICTResManagerUtils_2", PROJECT);
    }

    public static String getPgsNoDiffAuditStart() {
        return ResManager.loadKDString("正在无差异勾稽，请稍候……", "ICTResManagerUtils_3", PROJECT);
    }

    public static String getPgsNoDiffAuditStarted() {
        return ResManager.loadKDString("无差异勾稽：已完成%d/%d个方案。", "ICTResManagerUtils_4", PROJECT);
    }
}
