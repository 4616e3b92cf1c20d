/*
 * Moves a file over its target by renaming, first parking the old target under a "_bak" name and
 * renaming it back if the move fails.
 */
package com.veltevio.sdkf.file;

import java.io.File;

public class FileMover {
    /**
     * 移动文件, 覆盖目标; 移动失败时目标文件保持原样, 返回false
     */
    public static boolean move(File from, File to) {
        File backup = new File(to.getPath() + "_bak");
        to.renameTo(backup);
        if (!from.renameTo(to)) {
            backup.renameTo(to);
            return false;
        }
        backup.delete();
        return true;
    }
}
