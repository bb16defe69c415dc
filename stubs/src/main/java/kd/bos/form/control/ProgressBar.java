/*
 * Stand-in for the platform: a progress bar. start() ticks onProgress on each listener every
 * progress.interval ms (system property, default 200) on a timer thread until stop(). An error in
 * a tick is logged and closes the bar's form, so that its opener is not left waiting.
 */
package kd.bos.form.control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.logging.LogFactory;

public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService timer;

    public ProgressBar(String key, IFormView view) {
        super(key, view);
    }

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        long interval = Long.getLong("progress.interval", 200L);
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "progress-" + key);
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(this::tick, interval, interval, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.shutdown();
            timer = null;
        }
    }

    private void tick() {
        try {
            ProgressEvent e = new ProgressEvent(this);
            for (ProgresssListener listener : listeners) {
                listener.onProgress(e);
            }
        } catch (RuntimeException | Error ex) {
            LogFactory.getLog(ProgressBar.class).error(ex);
            view.close();
            stop();
        }
    }
}
