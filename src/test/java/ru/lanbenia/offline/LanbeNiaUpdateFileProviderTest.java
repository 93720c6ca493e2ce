/*
 * Checks LanbeNiaUpdateFileProvider through the content resolver: a file in files/updates is
 * served for reading, typed as an APK, by its content URI. Several other requests are each refused
 * with FileNotFoundException.
 */
package ru.lanbenia.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanbeNiaUpdateFileProviderTest{
  private final Context context=RuntimeEnvironment.getApplication();
  private final ContentResolver resolver=context.getContentResolver();
  private final File updates=new File(context.getFilesDir(),"updates");

  @Test public void installerReadsUpdateThroughContentUri()throws Exception{
    updates.mkdirs();
    final File apk=new File(updates,"app.apk");
    Files.write(apk.toPath(),new byte[]{1,2,3});
    // updateUri maps a file in updates to the provider authority, followed by the updates path and
    // the file name.
    final Uri uri=LanbeNiaUpdateFileProvider.updateUri(context,apk);
    assertEquals("content://ru.lanbenia.offline.update-files/updates/app.apk",uri.toString());
    assertEquals("application/vnd.android.package-archive",resolver.getType(uri));
    try(InputStream in=resolver.openInputStream(uri)){assertArrayEquals(new byte[]{1,2,3},in.readAllBytes());}
  }

  @Test public void refusesWritesOtherPathsAndFilesOutsideUpdates()throws Exception{
    updates.mkdirs();
    Files.write(new File(updates,"app.apk").toPath(),new byte[]{1});
    final File secret=new File(context.getFilesDir(),"secret.apk");
    Files.write(secret.toPath(),new byte[]{1});
    // A symbolic link inside updates that points at an APK outside it; opening it must fail even
    // though its name looks valid.
    Files.createSymbolicLink(new File(updates,"out.apk").toPath(),secret.toPath());
    new File(updates,"folder.apk").mkdir();
    new File(updates,"sub").mkdir();
    Files.write(new File(updates,"sub/app.apk").toPath(),new byte[]{1});
    // Refused in turn: a write mode, a folder other than updates, a name that is not an APK, a
    // nested path, the outside link, a missing file and a directory named like an APK.
    refused(uri("updates","app.apk"),"w");
    refused(uri("other","app.apk"),"r");
    refused(uri("updates","app.txt"),"r");
    refused(uri("updates","sub/app.apk"),"r");
    refused(uri("updates","out.apk"),"r");
    refused(uri("updates","missing.apk"),"r");
    refused(uri("updates","folder.apk"),"r");
  }

  /**
   * Builds URIs by hand rather than through updateUri, so paths that updateUri would never produce
   * can be tried.
   */
  private static Uri uri(String folder,String name){
    return new Uri.Builder().scheme("content").authority("ru.lanbenia.offline.update-files").appendPath(folder).appendPath(name).build();
  }

  /**
   * A refusal must surface as FileNotFoundException; a served descriptor fails the test, and any
   * other exception becomes an AssertionError.
   */
  private void refused(Uri uri,String mode){
    try{
      resolver.openFileDescriptor(uri,mode).close();
      fail("served "+uri+" in mode "+mode);
    }catch(FileNotFoundException expected){
    }catch(Exception e){throw new AssertionError(e);}
  }
}
