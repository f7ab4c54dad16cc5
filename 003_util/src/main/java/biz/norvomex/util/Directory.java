package biz.norvomex.util;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Directory {

    /**
     * current
     * Return path of current directory
     *
     * @return Path of current directory
     */
    public static String current() {
        java.io.File folder = new java.io.File(".");
        return folder.getAbsolutePath();
    }

    /**
     * findFiles
     * Finds all files with given pattern in given directory
     *
     * @param directoryPath - Path of directory
     * @param pattern       - pattern with wildcards
     * @param names         - variable with found file names
     */
    public static void findFiles(String directoryPath, String pattern, FileNames names) {
        // A trailing separator is added so that found names can be appended directly to the
        // directory path.
        StringBuffer adjustedDirPath = new StringBuffer(directoryPath);
        if (!directoryPath.endsWith("\\") && !directoryPath.endsWith("/")) {
            adjustedDirPath.append('/');
        }

        java.io.File folder = new java.io.File(adjustedDirPath.toString());
        // File.list returns null when the path is not a directory, and nothing is then added.
        String[] list = folder.list(new FileFilter(pattern));
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.length; i++) {
            names.add(adjustedDirPath + list[i]);
        }
    }

    /**
     * isDirectory
     * Checks is directory
     *
     * @param path - path in file system
     * @return Returns true if @path is a path to directory
     */
    public static boolean isDirectory(String path) {
        return new java.io.File(path).isDirectory();
    }

    /**
     * create
     * Creates new directory in file system
     *
     * @param path - path in file system
     * @return Returns true if new directory was created
     */
    public static boolean create(String path) {
        return new java.io.File(path).mkdirs();
    }

    /**
     * Holds full paths, each made of the directory path plus a file name.
     */
    public static class FileNames
            extends ArrayList {
    }

    static class FileFilter
            implements FilenameFilter {
        private Pattern pattern;

        /**
         * FileFilter
         *
         * @param mask - pattern
         */
        public FileFilter(String mask) {
            // '*' becomes [\w]* and '?' becomes [\w]; other regex characters pass through
            // unchanged. "log*.txt" matches "log_1.txt" but not "log-1.txt", since '-' is not a
            // word character.
            String adjustedMask = mask.replaceAll("\\*", "[\\\\w]*");
            adjustedMask = adjustedMask.replaceAll("\\?", "[\\\\w]");
            pattern = Pattern.compile(adjustedMask);
        }

        /**
         * accept
         *
         * @param dir  - Path of directory
         * @param name - name of file
         * @return true if file name is accepted
         */
        @Override
        public boolean accept(java.io.File dir, String name) {
            // matches() requires the whole name to fit the pattern.
            boolean isMatched = pattern.matcher(name).matches();
            return isMatched;
        }
    }
}
