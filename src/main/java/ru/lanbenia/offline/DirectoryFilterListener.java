/*
 * Click listener that passes every click, and the clicked view, to
 * MainActivity.onDirectoryFilterClick. It also passes the three filter buttons, the shared JSON
 * state object and the render callback captured at construction.
 */
package ru.lanbenia.offline;

import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

public final class DirectoryFilterListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Button all;
    private final Button members;
    private final JSONObject state;
    private final Button invited;
    private final Runnable render;

    public DirectoryFilterListener(MainActivity activity, Button all, Button members, JSONObject state, Button invited, Runnable render) {
        this.activity = activity;
        this.all = all;
        this.members = members;
        this.state = state;
        this.invited = invited;
        this.render = render;
    }

    public final void onClick(View view) {
        this.activity.onDirectoryFilterClick(this.all, this.members, this.state, this.invited, this.render, view);
    }
}
