/*
 * Accepts file names ending in .jpg; the check is case-sensitive, so .JPG and .jpeg names are
 * rejected, and the directory is not consulted.
 */
package app.cache.ui;

import com.ixritro.photoeditor.crazymirrormagicphotoeffects.CreationsActivity;

import java.io.File;
import java.io.FilenameFilter;

public class JpgFilenameFilter implements FilenameFilter {

    public JpgFilenameFilter(CreationsActivity activity) {

    }

    @Override
    public boolean accept(File file, String s) {
        return s.endsWith(".jpg");
    }
}
