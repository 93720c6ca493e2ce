/*
 * Builds the app's one screen: a signal line refreshed every five seconds while the activity is
 * resumed, and a content area rebuilt from each directory JSON the server answers with. request
 * runs a GET or PUT on a background thread and passes the parsed answer to show on the UI thread.
 * show keeps it in document and builds the filtered people list, the Invite button and the offline
 * checkbox editor. Invite, Save and Clear change JSON and then PUT the held document, and the
 * answer redraws everything.
 */
package ru.lanbenia.offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: the cellular signal line on top, under it the directory document that the server
 * at default_start_url holds, with its filter, invite dialog and offline bundle editor.
 */
public class MainActivity extends Activity{
  private static final long SIGNAL_REFRESH_MS=5000;
  private final Handler handler=new Handler(Looper.getMainLooper());
  private CellularSignalMonitor monitor;
  private TextView signalLine;
  private LinearLayout content;
  // The last document the server answered with; the views edit it in place before a PUT.
  private JSONObject document;
  /**
   * Reposts itself after each run, so it keeps going from onResume until onPause removes it; a
   * null sample shows as an empty line.
   */
  private final Runnable refreshSignal=new Runnable(){
    @Override public void run(){
      final String sample=monitor.compactSample();
      signalLine.setText(sample==null?"":sample);
      handler.postDelayed(this,SIGNAL_REFRESH_MS);
    }
  };
  @Override protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    monitor=new CellularSignalMonitor(this);
    final LinearLayout screen=vertical();
    signalLine=new TextView(this);
    signalLine.setSingleLine(true);
    screen.addView(signalLine);
    content=vertical();
    screen.addView(content);
    final ScrollView scroll=new ScrollView(this);
    scroll.addView(screen);
    setContentView(scroll);
    request("GET",null);
  }
  @Override protected void onResume(){
    super.onResume();
    monitor.start();
    handler.post(refreshSignal);
  }
  @Override protected void onPause(){
    handler.removeCallbacks(refreshSignal);
    monitor.stop();
    super.onPause();
  }
  /** GET (body null) or PUT the directory document off the main thread, then shows the answer. */
  private void request(String method,JSONObject body){
    // The URL and the body text are taken on the calling thread, so edits made to body after this
    // call do not change what is sent.
    final String url=getString(R.string.default_start_url);
    final String text=body==null?null:body.toString();
    new Thread(()->{
      try{
        final HttpURLConnection connection=(HttpURLConnection)new URL(url).openConnection();
        connection.setRequestMethod(method);
        if(text!=null){
          connection.setDoOutput(true);
          connection.setRequestProperty("Content-Type","application/json");
          try(OutputStream out=connection.getOutputStream()){out.write(text.getBytes(StandardCharsets.UTF_8));}
        }
        final String answer;
        try(InputStream in=connection.getInputStream();Scanner scanner=new Scanner(in,"UTF-8")){
          // The \A delimiter makes the whole answer one token; an empty answer yields "", which
          // the JSONObject parse below rejects.
          answer=scanner.useDelimiter("\\A").hasNext()?scanner.next():"";
        }
        final JSONObject loaded=new JSONObject(answer);
        runOnUiThread(()->show(loaded));
      }catch(Exception e){
        runOnUiThread(()->{
          content.removeAllViews();
          content.addView(label("Could not load the directory: "+e.getMessage()));
        });
      }
    }).start();
  }
  private void show(JSONObject loaded){
    // document is set before the views are built because the invite dialog later reads its roles
    // from this field.
    document=loaded;
    content.removeAllViews();
    content.addView(nativeDirectoryView(loaded));
    final List<String> names=new ArrayList<>();
    // Only people with a status get a checkbox: for a document listing Anna (member), Boris
    // (invited) and Vera (no status), the editor offers Anna and Boris.
    for(JSONObject person:people(loaded,true))names.add(person.optString("name"));
    addNativeOfflineBundleEditor(content,loaded,"offline",names);
  }
  View nativeDirectoryView(JSONObject document){
    final LinearLayout view=vertical();
    final LinearLayout filters=new LinearLayout(this);
    view.addView(filters);
    final Button all=button(filters,"All");
    final Button members=button(filters,"Members");
    final Button invited=button(filters,"Invited");
    final LinearLayout list=vertical();
    view.addView(list);
    // state holds the current filter and is shared by the filter listener, which writes it, and
    // render, which reads it.
    final JSONObject state=new JSONObject();
    final Runnable render=()->{
      list.removeAllViews();
      final String filter=state.optString("filter");
      for(JSONObject person:people(document,true)){
        final String status=person.optString("status");
        // With filter "invited", Anna (member) is skipped and Boris (invited) is listed; "all"
        // passes everyone returned by people(document,true), so a person without a status never
        // appears here.
        if(!"all".equals(filter)&&!filter.equals(status))continue;
        list.addView(label(person.optString("name")+", "+person.optString("role")+", "+status));
      }
    };
    final View.OnClickListener filter=new DirectoryFilterListener(this,all,members,state,invited,render);
    all.setOnClickListener(filter);
    members.setOnClickListener(filter);
    invited.setOnClickListener(filter);
    // The initial click sets filter "all", disables All and draws the list before the view is
    // returned; without it the list would stay empty.
    filter.onClick(all);
    final JSONArray candidates=new JSONArray(people(document,false));
    button(view,"Invite").setOnClickListener(v->showNativeDirectoryInviteDialog(candidates,()->request("PUT",document)));
    return view;
  }
  void onDirectoryFilterClick(Button all,Button members,JSONObject state,Button invited,Runnable render,View clicked){
    // The filter is a status, or "all" for everyone with a status.
    put(state,"filter",clicked==members?"member":clicked==invited?"invited":"all");
    // The button of the active filter is disabled and the other two are enabled: clicking Members
    // gives filter "member" with only Members disabled.
    all.setEnabled(clicked!=all);
    members.setEnabled(clicked!=members);
    invited.setEnabled(clicked!=invited);
    render.run();
  }
  void showNativeDirectoryInviteDialog(JSONArray candidates,Runnable done){
    final List<String> names=new ArrayList<>();
    for(int i=0;i<candidates.length();i++)names.add(candidates.optJSONObject(i).optString("name"));
    final List<String> roleNames=new ArrayList<>();
    // Roles come from the document field, not from a parameter, so show must have run first;
    // without a roles array the role spinner is empty.
    final JSONArray roles=document.optJSONArray("roles");
    for(int i=0;roles!=null&&i<roles.length();i++)roleNames.add(roles.optString(i));
    final Spinner people=spinner(names);
    final Spinner role=spinner(roleNames);
    final LinearLayout view=vertical();
    view.addView(people);
    view.addView(role);
    final Runnable invite=new DirectoryInviteAction(this,people,candidates,role,done);
    new AlertDialog.Builder(this).setTitle("Invite").setView(view)
        .setPositiveButton("Invite",(dialog,which)->invite.run()).show();
  }
  void inviteSelectedCandidate(Spinner people,JSONArray candidates,Spinner roles,Runnable done){
    // An empty spinner has no selection: nothing changes and nothing is sent.
    final int chosen=people.getSelectedItemPosition();
    if(chosen<0)return;
    final JSONObject person=candidates.optJSONObject(chosen);
    put(person,"status","invited");
    // The role is whatever the role spinner shows, stored as given; done then PUTs the document.
    put(person,"role",roles.getSelectedItem());
    done.run();
  }
  void addNativeOfflineBundleEditor(LinearLayout parent,JSONObject document,String key,List<String> names){
    final TextView summary=label("");
    parent.addView(summary);
    // key names the JSON array of kept names; a box starts checked when its name appears anywhere
    // in that array, and every other box starts unchecked.
    final JSONArray kept=document.optJSONArray(key);
    final List<CheckBox> boxes=new ArrayList<>();
    for(String name:names){
      final CheckBox box=new CheckBox(this);
      box.setText(name);
      for(int i=0;kept!=null&&i<kept.length();i++)if(name.equals(kept.optString(i)))box.setChecked(true);
      boxes.add(box);
      parent.addView(box);
    }
    summary.setText(keptSummary(boxes));
    final Button save=button(parent,"Save");
    final Button clear=button(parent,"Clear");
    final View.OnClickListener listener=new OfflineBundleListener(this,document,save,clear,summary,key,boxes,names);
    save.setOnClickListener(listener);
    clear.setOnClickListener(listener);
  }
  void onOfflineBundleClick(JSONObject document,Button save,Button clear,TextView summary,String key,List<CheckBox> boxes,List<String> names,View clicked){
    final JSONArray kept=new JSONArray();
    for(int i=0;i<boxes.size();i++){
      final CheckBox box=boxes.get(i);
      // Clear unchecks every box first, so kept ends up empty and the document stores an empty
      // array.
      if(clicked==clear)box.setChecked(false);
      if(box.isChecked())kept.put(names.get(i));
    }
    put(document,key,kept);
    // The summary updates at once, and the PUT answer then replaces all views. With Anna and Boris
    // checked, Save stores ["Anna","Boris"] and shows "2 of 2 kept offline".
    summary.setText(keptSummary(boxes));
    request("PUT",document);
  }
  private static String keptSummary(List<CheckBox> boxes){
    int checked=0;
    for(CheckBox box:boxes)if(box.isChecked())checked++;
    return checked+" of "+boxes.size()+" kept offline";
  }
  /** The document's people with a status (in the directory), or with none (who can be invited). */
  private static List<JSONObject> people(JSONObject document,boolean withStatus){
    final List<JSONObject> result=new ArrayList<>();
    final JSONArray people=document.optJSONArray("people");
    for(int i=0;people!=null&&i<people.length();i++){
      final JSONObject person=people.optJSONObject(i);
      // A missing or empty status counts as none, and non-object entries are skipped: Vera without
      // a status is a candidate, while Anna as a member is listed.
      if(person!=null&&person.optString("status").isEmpty()!=withStatus)result.add(person);
    }
    return result;
  }
  private static void put(JSONObject object,String name,Object value){
    try{object.put(name,value);}catch(JSONException e){throw new IllegalArgumentException(e);}
  }
  private LinearLayout vertical(){
    final LinearLayout layout=new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    return layout;
  }
  private TextView label(String text){
    final TextView view=new TextView(this);
    view.setText(text);
    return view;
  }
  private Button button(LinearLayout parent,String text){
    final Button button=new Button(this);
    button.setText(text);
    parent.addView(button);
    return button;
  }
  private Spinner spinner(List<String> items){
    final Spinner spinner=new Spinner(this);
    // An empty list gives a spinner without a selection, which inviteSelectedCandidate treats as
    // nothing to invite.
    spinner.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,items));
    return spinner;
  }
}
