/*
 * Helpers over the app's private files directory. The two name checks scan only its top-level
 * entries, skip directories and compare names ignoring case, and loadPuzzle passes straight to
 * GameState.load.
 */
package app.mivebex;

import android.content.Context;

import java.io.File;

public class FileUtils {

  public static void deleteFileNamed( Context context, String fileName ) {
      File[] fileNames = context.getFilesDir().listFiles();
      for ( File file : fileNames ) {
          // Every case-insensitive match is deleted, so A.dat and a.dat both go, and the result of
          // delete is ignored.
          if ( !file.isDirectory() && file.getName().equalsIgnoreCase( fileName ) ) {
              file.delete();
          }
      }
  }

  public static boolean hasFileNamed( Context context, String fileName ) {
      File[] fileNames = context.getFilesDir().listFiles();
      for ( File file : fileNames ) {
          if ( !file.isDirectory() && file.getName().equalsIgnoreCase( fileName ) ) {
              return true;
          }
      }
      return false;
  }

  public static GameState loadPuzzle(Context context, String fileName) {

      return GameState.load( context, fileName );
  }
}
