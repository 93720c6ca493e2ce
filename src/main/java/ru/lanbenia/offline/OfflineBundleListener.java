package ru.lanbenia.offline;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

/**
 * Click listener for the offline bundle editor. It passes the JSON object, two buttons, a text
 * view, a string, two lists and the clicked view to MainActivity in this order.
 */
public final class OfflineBundleListener implements android.view.View.OnClickListener {
    public final MainActivity f$0;
    public final JSONObject f$1;
    public final Button f$2;
    public final Button f$3;
    public final TextView f$4;
    public final String f$5;
    public final List f$6;
    public final List f$7;

    public OfflineBundleListener(MainActivity mainActivity, JSONObject jSONObject, Button button, Button button2, TextView textView, String str, List list, List list2) {
        this.f$0 = mainActivity;
        this.f$1 = jSONObject;
        this.f$2 = button;
        this.f$3 = button2;
        this.f$4 = textView;
        this.f$5 = str;
        this.f$6 = list;
        this.f$7 = list2;
    }

    public final void onClick(View view) {
        this.f$0._lambda$addNativeOfflineBundleEditor$79$ru_lanbenia_offline_MainActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, view);
    }
}
