/*
 * Lists the files saved for one device folder, formats their modification times, and keeps a
 * record per file name (Application, Love, RemarksNote) in shared preferences as a JSON list under
 * LIST_File. getFileName loads that list through getCurFileInfos, copies matching records onto
 * each listed file, appends records for files not yet known and writes the whole list back with
 * saveCurFileInfos. Other helpers rename, delete, merge lists, and load an encrypted data file by
 * decrypting it, reading the path-plus-.tmp file as JSON and deleting that temporary copy.
 */
package com.bravinex.pt.chs.tool;

import android.content.Context;

import com.ap.mt.m08.encrypt.SeffFileCipherUtil;
import com.bravinex.pt.chs.bean.LocatSaveFileBean;
import com.bravinex.pt.chs.bean.fileBean;
import com.bravinex.pt.chs.file.Tool;
import com.bravinex.pt.chs.tool.common.FileUtil;
import com.bravinex.pt.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class FileUtils {

    /**
     * Key for the stored record list; it is a mutable public static, so reassigning it moves every
     * read and write to another key.
     */
    public static String LIST_File = "LIST_File";
    /**
     * Gives zero-padded 24-hour times, formatted in the device's default time zone.
     */
    private static final String mformatType="yyyy/MM/dd HH:mm:ss";


    /***
     * 获取文件夹中所有文件
     */
    public static List<fileBean> getAllFile(String CurModel, String Mac, Context context) {
        // The folder listed is the save path from Tool.getSavePath with Mac as a subfolder; a
        // missing folder yields an empty list.
        File file = new File(Tool.getSavePath(context));
        String path = file.toString() + "/" + Mac;

        return getFileName(path.toString(), CurModel);

    }

    /**
     * Returns a new list with all of listA followed by all of listB, duplicates kept; neither
     * input is changed, and a null listA throws.
     */
    public static <T> List<T> merge2(List<T> listA, List<T> listB) {
        // 新建个List
        List<T> result = new ArrayList<T>(listA);

        // 将B添加到list
        result.addAll(listB);

        return result;
    }

    public static ArrayList<fileBean> getFileName(String fileAbsolutePaht, String CurModel) {
        ArrayList<fileBean> mlist = null;
        mlist = new ArrayList<fileBean>();
        File file = new File(fileAbsolutePaht);
        File[] subFile = file.listFiles();
        // 文件夹不存在或不可读时按空文件夹处理
        if (subFile == null) {
            subFile = new File[0];
        }

        // Records are loaded once, matched against every file, and the possibly grown list is
        // saved once at the end.
        List<LocatSaveFileBean> curFileInfos = getCurFileInfos();


        // Directories are skipped, and File.listFiles guarantees no order, so results come in
        // whatever order the file system returns.
        for (int i = 0; i < subFile.length; i++) {
            // 判断是否为文件夹
            if (!subFile[i].isDirectory()) {
                String filename = subFile[i].getName();
                String file_path = subFile[i].getAbsolutePath();

                fileBean mBean = new fileBean();
                mBean.file_path = file_path;
                mBean.date = getFileLastModifiedTime(subFile[i]);
                mBean.CurModel = CurModel;

                // The name is split at each dash. The text before the first dash becomes the note
                // and the second piece becomes the name; any further pieces are dropped. A name
                // such as "ab-" keeps its empty second piece, so its name is "".
                if (filename.contains("-")) {
                    String[] split = filename.split("-", -1);
                    mBean.file_name = split[1];
                    mBean.RemarksNote = split[0];
                } else {
                    mBean.file_name = filename;
                    mBean.RemarksNote = "";
                }


                // Every record whose file_name equals the full file name is applied, so with
                // duplicates the last wins, and a matched record's RemarksNote replaces the note
                // taken from the name.
                int matchCount = 0;
                for (LocatSaveFileBean info : curFileInfos) {
                    if (filename.equals(info.file_name)) {
                        mBean.Application = info.Application;
                        mBean.Love = info.Love;
                        mBean.RemarksNote = info.RemarksNote;
                        matchCount++;
                    }
                }

                // A file with no record gets a new one holding only its name and path; its other
                // fields keep their defaults.
                if (matchCount == 0) {
                    LocatSaveFileBean info = new LocatSaveFileBean();
                    info.file_name = filename;
                    info.file_path = file_path;
                    curFileInfos.add(info);
                }


                mlist.add(mBean);
            }
        }
            /* 保存本地文件信息*/
        saveCurFileInfos(curFileInfos);
        return mlist;
    }





    /**
     * 获取文件的最后修改时间
     *
     * @param file
     * @return
     */
    public static String getFileLastModifiedTime(File file) {
        // File.lastModified returns 0 for a missing or unreadable file, so such a file shows the
        // epoch start in local time.
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat(mformatType);
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }


    /**
     * 更改文件名字
     *
     * @param filePath
     * @param reName
     */
    public static void chageFileName(String filePath, String reName) {
        File file = new File(filePath);
        // 把文件重命名为同一文件夹下的reName
        String newFilePath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + reName;
        File newFile = new File(newFilePath);
        file.renameTo(newFile);
    }


    /**
     * 删除文件
     *
     * @param filePath
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false without deleting for a directory or a missing path.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 加载本地txt数据的JSON信息,转化为dataStruce 数据结构
     *
     * @param context
     * @return
     */
    public static JSONObject loadDataJson2DataStruce(Context context, String filePathLocalString) {

        System.out.println("BUG 这个的值为路径---" + filePathLocalString);

        //解密本地文件信息
        boolean decrypt = SeffFileCipherUtil.decrypt(filePathLocalString);
        System.out.println("BUG 这个的值为路径解密失败问题---" + decrypt);

        if (!decrypt) {
            return null;
        }

        String tmp_strFileName = filePathLocalString + ".tmp";

        // 打开文件
        try {
            FileInputStream fileInputStream = new FileInputStream(tmp_strFileName);


            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            // readLine drops line breaks, so lines are joined with nothing between them before
            // parsing.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inputStreamReader.close();
            reader.close();
            /* 删除本地临时文件*/

            File file = new File(tmp_strFileName);
            if (file.isFile()){
                file.delete();
            }else {
                FileUtil.deleteDir(file);
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("BUG 这个的========--->" + e);
        }

        return null;
    }


    /**
     * 保存本地文件信息
     */
    public static void saveCurFileInfos(List<LocatSaveFileBean> localInfos) {

        // The whole list replaces the stored JSON on each save.
        Gson gson = new Gson();
        String s = gson.toJson(localInfos);
        SharedPreferencesUtil.getsInstance().put(LIST_File, s);
    }

    /**
     * 获取本地文件信息
     */
    public static List<LocatSaveFileBean> getCurFileInfos() {
        List<LocatSaveFileBean> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            String localFileInfos = SharedPreferencesUtil.getsInstance().getString(LIST_File, "");
            // An empty stored string makes Gson return null, mapped to an empty list; malformed
            // JSON throws and also yields an empty list, so callers never get null.
            list = gson.fromJson(localFileInfos, new TypeToken<List<LocatSaveFileBean>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
