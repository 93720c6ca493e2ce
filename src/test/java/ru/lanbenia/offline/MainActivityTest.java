/*
 * Runs MainActivity under Robolectric against a DirectoryServer serving a temporary directory
 * file. It checks the listed people, the filter buttons, the invite dialog, the offline editor,
 * the error label and the signal line. Requests run on the activity's own thread and post back to
 * the main looper, so the helpers poll with until and idle that looper between checks. Views are
 * found by walking the view tree and matching exact class and text, and assertions on stored state
 * read the file the server writes.
 */
package ru.lanbenia.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import stubs.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest{
  // Written with spaces, so that any PUT of it shows as a change of the stored file.
  private static final String DIRECTORY="{\"people\": [{\"name\": \"Anna\", \"status\": \"member\", \"role\": \"driver\"},"
      +" {\"name\": \"Boris\", \"status\": \"invited\", \"role\": \"dispatcher\"}, {\"name\": \"Vera\"}],"
      +" \"roles\": [\"driver\", \"dispatcher\"], \"offline\": [\"Anna\"]}";
  @Rule public TemporaryFolder folder=new TemporaryFolder();
  private Path stored;
  private DirectoryServer server;

  /**
   * Frees the port after each test; tests that start no server leave server null.
   */
  @After public void stopServer(){if(server!=null)server.stop();}

  @Test public void startListsTheDirectoryFromTheServer()throws Exception{
    final Activity activity=start(DIRECTORY);
    assertEquals(activity.getString(R.string.app_name),activity.getActionBar().getTitle());
    assertEquals(List.of("Anna, driver, member","Boris, dispatcher, invited"),lines(activity));
  }

  @Test public void startWithTheServerDownShowsTheError()throws Exception{
    // No server is started here, so the GET fails and the error label appears.
    final Activity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
    until(()->texts(activity).stream().anyMatch(t->t.startsWith("Could not load the directory: ")));
  }

  @Test public void signalLineShowsTheCompactSample(){
    final ShadowTelephonyManager telephony=shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
    telephony.setNetworkOperator("25001");
    telephony.setServiceState(ServiceStateBuilder.newBuilder().setVoiceRegState(ServiceState.STATE_IN_SERVICE).build());
    final Activity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
    telephony.setSignalStrength(SignalStrengthBuilder.newBuilder()
        .setCellSignalStrengths(List.of(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())).build());
    // Five seconds of idle time is one signal refresh period, enough for the line to take the new
    // LTE reading.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals("25001,4,3,-95",texts(activity).get(0));
    Settings.Global.putInt(activity.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON,1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    // In airplane mode the line is empty, which is the text the activity shows for a null sample.
    assertEquals("",texts(activity).get(0));
  }

  @Test public void filterButtonsListByStatus()throws Exception{
    final Activity activity=start(DIRECTORY);
    // Each click redraws the list synchronously, so no waiting is needed.
    view(activity,Button.class,"Invited").performClick();
    assertEquals(List.of("Boris, dispatcher, invited"),lines(activity));
    view(activity,Button.class,"Members").performClick();
    assertEquals(List.of("Anna, driver, member"),lines(activity));
    view(activity,Button.class,"All").performClick();
    assertEquals(List.of("Anna, driver, member","Boris, dispatcher, invited"),lines(activity));
  }

  @Test public void inviteStoresTheChosenPersonAndRole()throws Exception{
    final Activity activity=start(DIRECTORY);
    view(activity,Button.class,"Invite").performClick();
    final AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
    final List<Spinner> spinners=views(shadowOf(dialog).getView(),Spinner.class);
    // Vera is the only person without a status, so she is the only candidate and is preselected;
    // role position 1 is dispatcher.
    assertEquals("Vera",spinners.get(0).getSelectedItem());
    spinners.get(1).setSelection(1);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The PUT answer rebuilds the views, which now list Vera with her new status and role.
    until(()->lines(activity).contains("Vera, dispatcher, invited"));
    final JSONObject vera=new JSONObject(Files.readString(stored)).getJSONArray("people").getJSONObject(2);
    assertEquals("invited",vera.getString("status"));
    assertEquals("dispatcher",vera.getString("role"));

    // Now no one is left to invite: Invite sends nothing.
    final String before=DIRECTORY.replace("{\"name\": \"Vera\"}","{\"name\": \"Vera\", \"status\": \"member\"}");
    Files.writeString(stored,before);
    final Activity again=Robolectric.buildActivity(MainActivity.class).setup().get();
    until(()->lines(again).size()==3);
    // All three people now hold a status, so the person spinner is empty and the positive button
    // invites nobody.
    view(again,Button.class,"Invite").performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Gives any stray request time to reach the server before the file is compared byte for byte.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(before,Files.readString(stored));
  }

  @Test public void offlineBundleSavesAndClearsTheCheckedNames()throws Exception{
    final Activity activity=start(DIRECTORY.replace("\"offline\": [\"Anna\"]","\"offline\": []"));
    // The summary is the last plain TextView because checkboxes and buttons do not match the exact
    // class; Anna and Boris have a status, hence two boxes.
    assertEquals("0 of 2 kept offline",texts(activity).get(texts(activity).size()-1));
    view(activity,CheckBox.class,"Anna").performClick();
    view(activity,CheckBox.class,"Boris").performClick();
    press(activity,"Save");
    // The server stores the PUT body, and reading it back through JSONObject normalises the
    // spacing.
    assertEquals("[\"Anna\",\"Boris\"]",offline());
    assertTrue(texts(activity).contains("2 of 2 kept offline"));
    // Clear unchecks both boxes and PUTs an empty array.
    press(activity,"Clear");
    assertEquals("[]",offline());
    assertTrue(texts(activity).contains("0 of 2 kept offline"));
  }

  private Activity start(String document)throws Exception{
    // Serves stored on loopback port 8080 and then waits until the first answer has produced
    // person lines.
    stored=folder.newFile("directory.json").toPath();
    Files.writeString(stored,document);
    server=new DirectoryServer(8080,stored);
    final Activity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
    until(()->!lines(activity).isEmpty());
    return activity;
  }

  /** Presses the button and waits until the server's answer has rebuilt the views. */
  private static void press(Activity activity,String label)throws Exception{
    final Button button=view(activity,Button.class,label);
    button.performClick();
    // show replaces all views, so a different Button instance with the same label marks the
    // redraw.
    until(()->view(activity,Button.class,label)!=button);
  }

  private String offline()throws Exception{
    return new JSONObject(Files.readString(stored)).getJSONArray("offline").toString();
  }

  /** Idles the main looper while the requests run, until the condition holds. */
  private static void until(Callable<Boolean> condition)throws Exception{
    // Polls every 20 ms for at most ten seconds and fails with "timed out" after that.
    for(long end=System.currentTimeMillis()+10000;!condition.call();Thread.sleep(20)){
      assertTrue("timed out",System.currentTimeMillis()<end);
      // Runs what the request threads posted with runOnUiThread.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The texts of the plain TextViews, the signal line first; person lines contain ", ". */
  private static List<String> texts(Activity activity){
    final List<String> texts=new ArrayList<>();
    for(TextView view:views(activity.findViewById(android.R.id.content),TextView.class))texts.add(view.getText().toString());
    return texts;
  }

  private static List<String> lines(Activity activity){
    final List<String> lines=new ArrayList<>(texts(activity));
    // Drops the signal line, whose commas have no following space, and the offline summary.
    lines.removeIf(text->!text.contains(", "));
    return lines;
  }

  private static <T extends TextView> T view(Activity activity,Class<T> type,String text){
    for(T view:views(activity.findViewById(android.R.id.content),type))if(text.contentEquals(view.getText()))return view;
    // null when no view of that class shows the text.
    return null;
  }

  private static <T extends View> List<T> views(View root,Class<T> type){
    final List<T> found=new ArrayList<>();
    // Matching is on the exact class, so asking for TextView skips Buttons and CheckBoxes even
    // though they extend it.
    if(root.getClass()==type)found.add(type.cast(root));
    if(root instanceof ViewGroup){
      for(int i=0;i<((ViewGroup)root).getChildCount();i++)found.addAll(views(((ViewGroup)root).getChildAt(i),type));
    }
    return found;
  }
}
