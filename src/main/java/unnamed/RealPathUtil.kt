/*
 * Maps a file Uri to its path, and a content Uri to the DATA column of the first row its provider
 * returns.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The file path behind a picked file's Uri.
 */
object RealPathUtil {
    fun getRealPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> {
                val projection = arrayOf(MediaStore.MediaColumns.DATA)
                context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // The result is null when the provider lacks the DATA column or returns no
                    // rows. A null cursor also gives null, and so does any other scheme.
                    if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
                }
            }
            else -> null
        }
    }
}
