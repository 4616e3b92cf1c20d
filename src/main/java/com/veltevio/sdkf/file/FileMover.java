package com.veltevio.sdkf.file;

import java.io.File;

public class FileMover {
    public static void move(File from, File to) {
        to.delete();
        from.renameTo(to);
    }
}
