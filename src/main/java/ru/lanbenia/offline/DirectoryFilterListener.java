package ru.lanbenia.offline;

import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

/**
 * Click listener that passes its captured activity, three buttons, JSON object and runnable, plus
 * the clicked view, to MainActivity in this exact order.
 */
public final class DirectoryFilterListener implements android.view.View.OnClickListener {
    public final MainActivity f$0;
    public final Button f$1;
    public final Button f$2;
    public final JSONObject f$3;
    public final Button f$4;
    public final Runnable f$5;

    public DirectoryFilterListener(MainActivity mainActivity, Button button, Button button2, JSONObject jSONObject, Button button3, Runnable runnable) {
        this.f$0 = mainActivity;
        this.f$1 = button;
        this.f$2 = button2;
        this.f$3 = jSONObject;
        this.f$4 = button3;
        this.f$5 = runnable;
    }

    public final void onClick(View view) {
        this.f$0._lambda$nativeDirectoryView$219$ru_lanbenia_offline_MainActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, view);
    }
}
