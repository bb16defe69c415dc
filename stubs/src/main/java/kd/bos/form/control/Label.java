/* Stand-in for the platform: a text label; each new text is printed to standard output as "[<key>] <text>". */
package kd.bos.form.control;

import java.util.Objects;

import kd.bos.form.IFormView;

public class Label extends Control {
    private String text;

    public Label(String key, IFormView view) {
        super(key, view);
    }

    public synchronized void setText(String text) {
        if (!Objects.equals(this.text, text)) {
            this.text = text;
            System.out.println("[" + key + "] " + text);
        }
    }
}
