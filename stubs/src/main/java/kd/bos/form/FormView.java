/*
 * Stand-in for the platform: the forms host. A view opened by showForm is built from the form
 * metadata forms/<formId>.json on the classpath ({"plugins":[class names], "controls":[{"key","type"}]},
 * type = a class of kd.bos.form.control); its plug-ins get registerListener, then afterBindData.
 * showForm returns when that form closes; close runs beforeClosed, stops the progress bars and
 * hands the returned data to the opener's CloseCallBack.
 */
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.form.control.Control;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {
    private final FormShowParameter param;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        public void put(String key, String value) {
            cache.put(key, value);
        }

        public String get(String key) {
            return cache.get(key);
        }
    };
    private final AtomicBoolean closing = new AtomicBoolean();
    private final CountDownLatch closed = new CountDownLatch(1);
    private IFormView parent;
    private volatile Object returnData;

    public FormView(FormShowParameter param) {
        this.param = param;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    @Override
    public void showForm(FormShowParameter showParameter) {
        FormView view = new FormView(showParameter);
        view.parent = this;
        view.open();
        try {
            // Waiting here makes showForm block the opener's thread until the opened form closes,
            // so the CloseCallBack has already run when showForm returns; the platform's showForm
            // only asks the client to open the form and returns at once, and the close callback
            // comes later.
            view.closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while form " + showParameter.getFormId() + " was open", e);
        }
    }

    private void open() {
        String res = "forms/" + param.getFormId() + ".json";
        JSONObject meta;
        try (InputStream in = FormView.class.getClassLoader().getResourceAsStream(res)) {
            if (in == null) {
                throw new IllegalArgumentException("Form metadata not found: " + res);
            }
            meta = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + res, e);
        }
        try {
            JSONArray ctrls = meta.getJSONArray("controls");
            for (int i = 0; ctrls != null && i < ctrls.size(); i++) {
                JSONObject c = ctrls.getJSONObject(i);
                String key = c.getString("key");
                Class<?> type = Class.forName("kd.bos.form.control." + c.getString("type"));
                controls.put(key, (Control) type.getConstructor(String.class, IFormView.class).newInstance(key, this));
            }
            JSONArray names = meta.getJSONArray("plugins");
            for (int i = 0; names != null && i < names.size(); i++) {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(names.getString(i)).getConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build form " + param.getFormId(), e);
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.registerListener(new EventObject(this));
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterBindData(new EventObject(this));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    /** No-op: the platform would push the view's pending updates to the client. */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public void close() {
        if (!closing.compareAndSet(false, true)) {
            return;
        }
        try {
            BeforeClosedEvent e = new BeforeClosedEvent(this);
            for (AbstractFormPlugin plugin : plugins) {
                plugin.beforeClosed(e);
            }
            for (Control c : controls.values()) {
                if (c instanceof ProgressBar bar) {
                    bar.stop();
                }
            }
            CloseCallBack callBack = param.getCloseCallBack();
            if (callBack != null) {
                callBack.closedCallBack(returnData);
            }
        } finally {
            closed.countDown();
        }
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }
}
