package app.util4;

import java.io.File;

public class FileExistenceChecker {

    /**
     * Checks if any (at least one) of the files with given path exists.
     *
     * @param paths a list of paths
     * @return true if at least one file exists, false otherwise
     */
    public static boolean anyFileExists(String[] paths) {
        // Stops at the first path that exists. An empty array gives false.
        for (String file : paths) {
            if (new File(file).exists()) {
                return true;
            }
        }

        return false;
    }
}
