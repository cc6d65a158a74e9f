/*
 * Lets the user pick a file and hands its path to GameDataHandler when the path ends with one of
 * the allowed suffixes. openFileSelector asks for storage read permission, then on grant launches
 * a generic content picker; the picked Uri is resolved to a file path and checked against the
 * comma-separated list. The filter is applied only after picking, since the picker accepts any
 * type.
 */
package app.file;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.AppContext;
import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionManager;
import com.common.common.utils.AppLog;
import com.common.common.utils.FilePathUtils;
import com.common.game.GameDataHandler;
import com.common.game.actresult.ActivityResultHelper;

public class FilePicker {

    /**
     * Returns without doing anything when fileType is empty or no application context exists;
     * "png,jpg" splits into ["png","jpg"], and items are matched exactly as written with no
     * trimming.
     */
    public static void openFileSelector(String fileType){
        Context context = AppContext.getInstance().getContext();
        if( TextUtils.isEmpty(fileType) || context == null) return ;
        String [] splitSrc = fileType.split(",");
        PermissionManager.requestPermission(new PermissionCallback(){
            @Override
            public String[] getPermissions() {
                return new String []{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            @Override
            public void onGranted(String[] permissions) {
                // 打开文件选择器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                new ActivityResultHelper(context).startForResult(intent, resultIntent -> {
                    if(resultIntent != null){
                        Uri uri = resultIntent.getData();
                        if (uri != null) {
                            String path = FilePathUtils.getFilePath(context, uri);
                            AppLog.info("FileSelector",path);
                            if(!TextUtils.isEmpty(path)){
                                for (String item : splitSrc) {
                                    // For "/sdcard/a.jpg" and ["png","jpg"], "jpg" matches, the
                                    // file is handled and the lambda returns, so the format log
                                    // below runs only when no suffix matches.
                                    if (path.endsWith(item)) {
                                        GameDataHandler.handleFile(path);
                                        return;
                                    }
                                }
                                AppLog.info("FileSelector","文件格式不正确");
                            }
                        }
                    }
                });
            }
            @Override
            public String[] getRationaleMessage() {
                return null;
            }
        });
    }
}
