/*
 * Click listener that passes every click, with the clicked view, to
 * MainActivity.onOfflineBundleClick. It also passes the JSON document, the save and clear buttons,
 * the summary text, a key, and the checkbox and name lists captured at construction.
 */
package ru.lanbenia.offline;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public final class OfflineBundleListener implements View.OnClickListener {
    private final MainActivity activity;
    private final JSONObject document;
    private final Button save;
    private final Button clear;
    private final TextView summary;
    private final String key;
    private final List<CheckBox> boxes;
    private final List<String> names;

    /**
     * The JSON object and lists are kept as references, not copied, so later changes their owner
     * makes are visible when the click arrives.
     */
    public OfflineBundleListener(MainActivity activity, JSONObject document, Button save, Button clear, TextView summary, String key, List<CheckBox> boxes, List<String> names) {
        this.activity = activity;
        this.document = document;
        this.save = save;
        this.clear = clear;
        this.summary = summary;
        this.key = key;
        this.boxes = boxes;
        this.names = names;
    }

    public final void onClick(View view) {
        this.activity.onOfflineBundleClick(this.document, this.save, this.clear, this.summary, this.key, this.boxes, this.names, view);
    }
}
