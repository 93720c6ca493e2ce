package ru.lanbenia.offline;

import android.widget.Spinner;

import org.json.JSONArray;

/**
 * Runnable that passes two spinners, a JSON array and a follow-up runnable to the invite-dialog
 * handler in MainActivity, in captured order.
 */
public final class DirectoryInviteAction implements java.lang.Runnable {
    public final MainActivity f$0;
    public final Spinner f$1;
    public final JSONArray f$2;
    public final Spinner f$3;
    public final Runnable f$4;

    public DirectoryInviteAction(MainActivity mainActivity, Spinner spinner, JSONArray jSONArray, Spinner spinner2, Runnable runnable) {
        this.f$0 = mainActivity;
        this.f$1 = spinner;
        this.f$2 = jSONArray;
        this.f$3 = spinner2;
        this.f$4 = runnable;
    }

    public final void run() {
        this.f$0._lambda$showNativeDirectoryInviteDialog$230$ru_lanbenia_offline_MainActivity(this.f$1, this.f$2, this.f$3, this.f$4);
    }
}
