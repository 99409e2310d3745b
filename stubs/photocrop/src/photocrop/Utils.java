// Stand-in for the photocrop library's Utils: a file path as a file Uri.
package photocrop;

import android.net.Uri;

import java.io.File;

public class Utils {
	public static Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}
}
