/*
 * Stand-in for the platform: the launcher. It plays the platform's part of starting a job: it runs
 * the --data SQL scripts on the database, then opens the progress form of a job from a parent view
 * or makes one library call, and prints what comes back.
 * Usage: [--data FILE.sql]... COMMAND ARGS (see README.md).
 */
package kd.bos.launcher;

import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.RunScript;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.fi.ict.business.ICTServiceFactory;
import kd.fi.ict.business.handle.impl.AutoReconHandleIProgress;
import kd.fi.ict.business.handle.impl.DataPullHandelIProgress;
import kd.fi.ict.business.handle.impl.NoDiffAuditHandleIProgress;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.opservice.manualrelverigy.autoclick.ManualRelQueryParam;
import kd.fi.ict.business.opservice.manualrelverigy.querydata.AccountQueryVch;
import kd.fi.ict.business.opservice.manualrelverigy.querydata.CashQueryVch;
import kd.fi.ict.business.opservice.manualrelverigy.querydata.IQueryVchHandle;
import kd.fi.ict.business.service.IIntraTransSchemeService;
import kd.fi.ict.business.utils.AccountBooksTypes;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.cf.CfCalculatorNoCheckAmt;

public class Launcher {

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        while (rest.size() > 1 && "--data".equals(rest.get(0))) {
            rest.remove(0);
            try (Reader script = new FileReader(rest.remove(0))) {
                loadData(script);
            }
        }
        if (rest.isEmpty()) {
            throw new IllegalArgumentException("Usage: [--data FILE.sql]... COMMAND ARGS");
        }
        String command = rest.remove(0);
        switch (command) {
            case "query" -> query(rest.get(0), rest.get(1));
            case "booktypes" -> booktypes();
            case "schemes" -> schemes(Long.parseLong(rest.get(0)), Long.parseLong(rest.get(1)));
            case "autorecon", "nodiffaudit" -> reconcile(command, rest);
            case "initacct", "initcf", "pullacct", "pullcf" -> DataPullHandelIProgress.showOpBatchForm(parentView(),
                    SerializationUtils.fromJsonString(rest.get(0), FilterParam.class), command, printResults());
            case "nocheckamt" -> System.out.println("logs applied: " + new CfCalculatorNoCheckAmt(OperationType.CFRNEXTPERIOD)
                    .calculate(Long.parseLong(rest.get(0)), Long.parseLong(rest.get(1))));
            default -> throw new IllegalArgumentException("Unknown command: " + command);
        }
        System.exit(0);
    }

    /** Opens the progress form of a reconciliation job from a parent view, as the list's operation would. */
    private static void reconcile(String command, List<String> schemes) {
        FormOperate operate = new FormOperate();
        if ("autorecon".equals(command)) {
            operate.getOption().setVariableValue("autoScheme", SerializationUtils.toJsonString(schemes));
            AutoReconHandleIProgress.showOpBatchForm(parentView(), operate, printResults());
        } else {
            operate.getOption().setVariableValue("nodiffparam", SerializationUtils.toJsonString(schemes));
            NoDiffAuditHandleIProgress.showOpBatchForm(parentView(), operate, printResults());
        }
    }

    private static IFormView parentView() {
        return new FormView(new FormShowParameter());
    }

    /** What the progress form returns to its opener: the results of the job, or nothing. */
    private static CloseCallBack printResults() {
        return new CloseCallBack() {
            @Override
            public void closedCallBack(Object returnData) {
                print("returned", returnData);
            }
        };
    }

    /** Runs an SQL script on the database, after its tables are created. */
    public static void loadData(Reader script) throws Exception {
        try (Connection c = DB.openConnection()) {
            RunScript.execute(c, script);
        }
    }

    private static void query(String kind, String paramJson) {
        ManualRelQueryParam param = SerializationUtils.fromJsonString(paramJson, ManualRelQueryParam.class);
        IQueryVchHandle handle = ("acct".equals(kind) ? new AccountQueryVch() : new CashQueryVch()).init(param);
        List<Long> ids = handle.getRelRecordIds();
        print("ids", ids);
        print("compile()", handle.compile());
        print("compile(ids)", handle.compile(ids));
    }

    private static void booktypes() {
        List<ComboItem> items = AccountBooksTypes.getComboItemsByConfig();
        for (ComboItem item : items) {
            System.out.println(item.getValue() + " " + item.getCaption().getLocaleValue());
        }
        ComboItem dflt = AccountBooksTypes.getDefaultComboItem();
        System.out.println("default: " + dflt.getValue() + " " + dflt.getCaption().getLocaleValue());
    }

    private static void schemes(long orgId, long bookTypeId) {
        IIntraTransSchemeService service = ICTServiceFactory.getService(IIntraTransSchemeService.class);
        print("schemes", service.getSchemes(orgId, bookTypeId));
        print("account schemes by long number", service.getAccLongNum2Scheme(orgId, bookTypeId).keySet());
        print("cash-flow schemes by long number", service.getCfLongNum2Scheme(orgId, bookTypeId).keySet());
    }

    private static void print(String title, Object value) {
        System.out.println(title + ": " + SerializationUtils.toJsonString(value));
    }
}
