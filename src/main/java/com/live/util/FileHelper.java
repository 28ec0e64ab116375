/*
 * Applies size and count limits to a directory. clearIfExceeded checks the number of direct
 * entries first and the recursive byte total second. When either reaches its limit, deleteContents
 * walks the tree and deletes the files but leaves the directories. deleteContents reports whether
 * anything was found to delete.
 */
package com.live.util;

import java.io.File;

public class FileHelper {

    /**
     * 清除指定路径下的文件如果文件数或大小达到最大值
     *
     * @param maxSize       单位 byte
     */
    public static boolean clearIfExceeded(String filePath, int maxCount, long maxSize) {
        File file = new File(filePath);

        if (file.exists()) {
            int filecount = countFiles(file);
            // Both limits are inclusive and count is checked first, so 10 entries with maxCount 10
            // clears the directory without summing sizes.
            if (filecount >= maxCount) {
                return deleteContents(filePath);
            } else {
                long total = totalSize(file);
                if (total >= maxSize)
                    return deleteContents(filePath);
            }
        }
        return false;
    }

    /**
     * 计算该目录下文件的数量
     */
    private static int countFiles(File file) {
        // Counts only direct entries, files and subdirectories alike; a path that cannot be listed
        // counts as 0.
        File[] files = file.listFiles();
        return files != null ? files.length : 0;
    }

    /**
     * 计算该目录下所有文件大小总和 单位 byte
     */
    private static long totalSize(File file) {
        // Adds file lengths recursively through subdirectories; directory entries themselves add
        // nothing.
        long total = 0L;
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                total += totalSize(files[i]);
            } else {
                total += files[i].length();
            }
        }
        return total;
    }

    /**
     * 删除目录所有内容
     */
    public static boolean deleteContents(String path) {
        // Becomes true once any file or subdirectory entry is processed, whether or not its delete
        // succeeded. An empty directory or a plain file path returns false.
        boolean flag = false;
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                // 逐个删除目录中的条目
                String temp = "";
                String[] fileList = file.list();
                for (int i = 0; i < fileList.length; i++) {
                    // 如果path以分隔符结尾则不需要再加分隔符
                    if (path.endsWith(File.separator)) {
                        temp = new File(path + fileList[i]).toString();
                    } else {
                        temp = new File(path + File.separator + fileList[i]).toString();
                    }
                    File temfile = new File(temp);
                    if (temfile.isFile()) {
                        temfile.delete();
                        flag = true;
                    }
                    // 子目录递归删除
                    if (temfile.isDirectory()) {
                        // The recursive call empties the subdirectory, but the subdirectory itself
                        // is not removed.
                        deleteContents(temp);
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }
}
