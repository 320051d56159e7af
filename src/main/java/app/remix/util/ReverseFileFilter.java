/*
 * Accepts file names that start with "reverse", case-sensitive, matching the files built by
 * getRecordReversePath.
 */
package app.remix.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class ReverseFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("reverse");
    }
}
