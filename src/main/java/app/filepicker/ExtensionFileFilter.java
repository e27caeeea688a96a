/*
 * Accepts every directory, plus files whose lower-cased name ends with the normalised extension:
 * the constructor lower-cases the input, drops every dot and puts one dot in front, so ".CSV" and
 * "csv" both become ".csv".
 */
package app.filepicker;

import java.io.File;
import java.io.FileFilter;

import app.device.BleUtils;

public class ExtensionFileFilter implements FileFilter {

    public final String extension;

    public ExtensionFileFilter(String extension) {
        extension = extension.toLowerCase().replaceAll("\\.", "");
        this.extension = !extension.isEmpty() ? BleUtils.concatStrings(".", extension) : extension;
    }

    @Override
    public boolean accept(File item) {
        return item.isDirectory() || item.getName().toLowerCase().endsWith(extension);
    }
}
