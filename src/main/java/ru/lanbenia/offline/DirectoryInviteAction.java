/*
 * Runnable that, when run, hands the people and role spinners, the candidate array and the
 * completion callback given at construction to MainActivity.inviteSelectedCandidate. It keeps no
 * other state.
 */
package ru.lanbenia.offline;

import android.widget.Spinner;

import org.json.JSONArray;

public final class DirectoryInviteAction implements Runnable {
    private final MainActivity activity;
    private final Spinner people;
    private final JSONArray candidates;
    private final Spinner roles;
    private final Runnable done;

    public DirectoryInviteAction(MainActivity activity, Spinner people, JSONArray candidates, Spinner roles, Runnable done) {
        this.activity = activity;
        this.people = people;
        this.candidates = candidates;
        this.roles = roles;
        this.done = done;
    }

    public final void run() {
        this.activity.inviteSelectedCandidate(this.people, this.candidates, this.roles, this.done);
    }
}
