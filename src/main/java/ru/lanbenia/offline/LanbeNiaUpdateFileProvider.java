package ru.lanbenia.offline;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LanbeNiaUpdateFileProvider extends ContentProvider{
  /**
   * Only the file's name goes into the URI. openFile can resolve it only if the file lies directly
   * in files/updates.
   */
  public static Uri updateUri(Context context,File file){
    return new Uri.Builder()
        .scheme(ContentResolver.SCHEME_CONTENT)
        .authority(context.getPackageName()+".update-files")
        .appendPath("updates")
        .appendPath(file.getName())
        .build();
  }
  @Override public boolean onCreate(){return true;}
  @Override public String getType(Uri uri){return "application/vnd.android.package-archive";}
  @Override public ParcelFileDescriptor openFile(Uri uri,String mode)throws FileNotFoundException{
    // Only mode "r" is accepted; "w" or "rw" fail with FileNotFoundException.
    if(!"r".equals(mode))throw new FileNotFoundException("Read only");
    return ParcelFileDescriptor.open(resolveUpdateFile(uri),ParcelFileDescriptor.MODE_READ_ONLY);
  }
  private File resolveUpdateFile(Uri uri)throws FileNotFoundException{
    final Context context=getContext();
    // Exactly two path segments are allowed: the "updates" directory and the file name.
    if(context==null||uri==null||uri.getPathSegments().size()!=2)throw new FileNotFoundException("Invalid update file");
    if(!"updates".equals(uri.getPathSegments().get(0)))throw new FileNotFoundException("Invalid update directory");
    final String fileName=uri.getPathSegments().get(1);
    if(fileName==null||fileName.contains("/")||fileName.contains("\\")||!fileName.endsWith(".apk")){
      throw new FileNotFoundException("Invalid update name");
    }
    try{
      // Both paths are made canonical, which resolves "." and symbolic links before the
      // containment check.
      final File directory=new File(context.getFilesDir(),"updates").getCanonicalFile();
      final File file=new File(directory,fileName).getCanonicalFile();
      final String directoryPath=directory.getPath();
      final String filePath=file.getPath();
      // A name that resolves outside the directory, for example a link in updates that points to
      // another folder's x.apk, fails the prefix test.
      if(!filePath.equals(directoryPath)&&!filePath.startsWith(directoryPath+File.separator)){
        throw new FileNotFoundException("Invalid update path");
      }
      // Directories and missing files are rejected too.
      if(!file.isFile())throw new FileNotFoundException("Update file not found");
      return file;
    }catch(IOException e){throw new FileNotFoundException("Invalid update file");}
  }
  @Override public Cursor query(Uri uri,String[] projection,String selection,String[] selectionArgs,String sortOrder){
    return null;
  }
  @Override public Uri insert(Uri uri,ContentValues values){return null;}
  @Override public int delete(Uri uri,String selection,String[] selectionArgs){return 0;}
  @Override public int update(Uri uri,ContentValues values,String selection,String[] selectionArgs){return 0;}
}
