/*
 * Measures file and directory sizes and formats them, deletes a file tree, and reads total and
 * free external storage. A directory's size is the recursive sum of its files' lengths. A
 * non-directory path is measured through getFileSize, which creates an empty file when the path is
 * missing. Sizes are formatted with two decimals and '.' as the separator, either as a string with
 * an automatic unit or as a double in a chosen unit.
 */
package com.dravinor.book.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 *
 * 取得文件大小的类
 */
public class FileSizeUtil {
    //定义各计量单位进制换算
    /**定义为字节, int型*/
    public static final int SIZETYPE_B = 1;
    /**定义为千字节, int型*/
    public static final int SIZETYPE_KB = 2;
    /**定义为兆字节, int型*/
    public static final int SIZETYPE_MB = 3;
    /**定义为吉字节, int型*/
    public static final int SIZETYPE_GB = 4;

    /**
     * 获取文件指定文件的指定单位的大小
     * @param filePath 文件路径
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
     * @return double值的大小
     */
    public static double getFileOrFilesSize(String filePath, int sizeType){
        File file = new File(filePath);
        // On any exception the size stays 0, so the caller gets 0 in every unit and cannot tell it
        // apart from an empty file.
        long blockSize = 0;
        try {
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
        }
        return FormetFileSize(blockSize, sizeType);
    }

    /**
     * 获取指定文件大小自动显示字节
     */
    public static String getAutoFileOrFilesSize(String filePath){
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
        }
        return FormetFileSize(blockSize);
    }

    /**
     * The size is taken from length(). A path that does not exist is created as an empty file,
     * and 0 is returned.
     */
    private static long getFileSize(File file) throws Exception
    {
        long size = 0;
        if (file.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = file.length();
            if (fis != null)
                fis.close();
        }
        else{
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    private static long getFileSizes(File f) throws Exception
    {
        long size = 0;
        // Subdirectories are summed recursively, and each plain file adds its length() through
        // getFileSize.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++){
            if (flist[i].isDirectory()){
                size = size + getFileSizes(flist[i]);
            }else{
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Uses 1024-based thresholds, checked from small to large. For example, 512 gives "512.00B",
     * 1536 gives 1536/1024 = "1.50KB", and 3145728 gives "3.00MB". Zero gives "0B", not ".00B".
     */
    private static String FormetFileSize(long fileS) {
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        dfs.setDecimalSeparator('.');// 小数点使用'.'
        // The separator is forced to '.', so the string formats the same in every locale, and the
        // KB/MB/GB value can be parsed back by Double.valueOf.
        DecimalFormat df = new DecimalFormat("#.00", dfs);
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        }else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static double FormetFileSize(long fileS, int sizeType) {
        try {
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
            dfs.setDecimalSeparator('.');// 小数点使用'.'
            DecimalFormat df = new DecimalFormat("#.00", dfs);
            double fileSizeLong = 0;
            // The value is divided for the unit, rounded to two decimals through the string, and
            // parsed back. For example, 1536 with SIZETYPE_KB gives 1.5. An unknown sizeType falls
            // through the switch and returns 0.
            switch (sizeType) {
                case SIZETYPE_B:
                    fileSizeLong = Double.valueOf(df.format((double) fileS));
                    break;
                case SIZETYPE_KB:
                    fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                    break;
                case SIZETYPE_MB:
                    fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                    break;
                case SIZETYPE_GB:
                    fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                    break;
            }
            return fileSizeLong;
        } catch (NumberFormatException e) {
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 删除指定文件
     */
    public static void deleteFile(File file){

        if(!file.exists()) return;

        if(file.isFile()){
            file.delete();
            return;
        }

        // Children are deleted depth-first before their directory, because File.delete() only
        // removes an empty directory.
        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            if(null == childFiles || 0 == childFiles.length){
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            file.delete();
        }

    }

    /**
     * 获取SDCard空间大小，返回kb
     */
    public static long getSDCardCount(){
        long blockSize = 0;
        long blockCount = 0;
        // If external storage is not mounted, both factors stay 0 and the result is 0 KB. Block
        // size times block count gives the capacity in bytes, which is divided by 1024 for KB.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //获取总存储空间
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            blockSize = statFs.getBlockSize();
            blockCount = statFs.getBlockCount();
        }
        //kb
        return blockSize*blockCount/1024;
    }

    /**
     * 获取SDCard当前空余空间 返回kb
     */
    public static long getSDCardAvaliCount(){
        long blockSize = 0;
        long availableBlocks = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //获取可用存储空间
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        // Uses the same bytes-to-KB step as above, but with the available blocks instead of the
        // total.
        return blockSize*availableBlocks/1024;
    }
}
