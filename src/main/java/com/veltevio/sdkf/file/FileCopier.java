/*
 * Inherits FileIo's static file helpers and adds nothing.
 */
package com.veltevio.sdkf.file;

import com.veltevio.sdkf.util.FileIo;

public class FileCopier extends FileIo {
}
