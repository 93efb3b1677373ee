/*
 * Packages log data into zip files and hands them to UploadProcessor, deleting leftovers when the
 * result reports failure. One path writes given text to a timestamped location under the log
 * directory. The other uploads the whole log directory under a name the caller chooses. A separate
 * helper appends the DumpCenter dump and all in-memory log text from LogHelper to a file. The last
 * monitor zip name is kept in a static field for getFileName.
 */
package com.alibaba.wxlib.log;

import android.content.Context;

import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.processor.UploadProcessor;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUpload {

    private static final String TAG = "LogUpload";
    private static String filename;

    /**
     * context is the text to write, not an Android Context; a null cx returns null, so callers
     * must check the result.
     */
    public static ProcessResult uploadLog(String context, Context cx) {
        ProcessResult processResult = null;
        if (cx == null) {
            BaseLog.e(TAG, "executeMonitor method context:" + cx);
            return processResult;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date());
        // getLogPath() is joined with no separator added, here and for the zip name below.
        String filePathTime = SysUtil.getLogPath() + time;
        File dirFile = new File(SysUtil.getLogPath());
        boolean dirFileIsExists = dirFile.exists();
        if(!dirFileIsExists){
        	dirFile.mkdir();
        }
        // Kept statically so getFileName can report it later; each call overwrites it.
        filename = time+"_"+SimpleKVStore.getStringPrefs("last_user_id_for_log")+ "_openim_monitor.zip";
        String zipFileName = SysUtil.getLogPath() + filename;
        BaseLog.i(TAG, zipFileName);
        WXFileTools.writeFile(filePathTime, "log_monitor.log",context.getBytes());
        processResult = new UploadProcessor(zipFileName, filePathTime).process();
        if (!processResult.success) {
            WXFileTools.deleteFile(new File(zipFileName));
            WXFileTools.deleteFile(new File(filePathTime));
        }
        return processResult;
    }


    /**
     * 上传日志目录，压缩包以 eid 命名
     * @param eid 压缩包名称
     * */
    public static ProcessResult uploadLog(String eid) {
        // The zip goes into the app cache directory, and the source is the whole log directory. On
        // failure only the zip is deleted; the collected logs stay.
        String zipFileName = SysUtil.sApp.getCacheDir() + "/" + eid + ".zip";
        BaseLog.i(TAG, zipFileName);
        String logPathName = SysUtil.getLogPath();
        ProcessResult processResult = new UploadProcessor(zipFileName, logPathName)
                .process();
        if (!processResult.success) {
            WXFileTools.deleteFile(new File(zipFileName));
        }
        return processResult;
    }

    /**
     * 上传日志目录，压缩包以 eid 命名
     * @param eid 压缩包名称
     * */
    public static boolean uploadLogFile(String eid) {
        boolean isUploadLogSuccess = false;
        // Turns a null or unsuccessful result into false.
        ProcessResult processResult = uploadLog(eid);
        if(processResult != null && processResult.success){
            isUploadLogSuccess = true;
            BaseLog.d(TAG,"uploadLog successfully:"+eid);
        }else{
            isUploadLogSuccess = false;
            BaseLog.d(TAG,"uploadLog failed:"+eid);
        }
        return isUploadLogSuccess;
    }


    /**
     * Appends in FileWriter append mode, the dump first and then the log text; I/O errors are
     * printed and not rethrown.
     */
    public static void writeFileOfDumpAndLog(String fileName) {
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(fileName, true));
            saveDumpFile(out);
            saveLogFile(out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getNamedFile(String name) {

        // Second precision, so two calls within one second get the same prefix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = sdf.format(new Date());
        return date + "_" + name;
    }

    private static void saveLogFile(PrintWriter out) {
        out.write(LogHelper.getAllLogSession());
    }

    private static void saveDumpFile(PrintWriter out) {
        DumpCenter.dumpToFile(out);

    }
    
    /**
     * Null until uploadLog(String, Context) has run; the eid variant never sets it.
     */
    public static String getFileName(){
    	return filename;
    }
}
