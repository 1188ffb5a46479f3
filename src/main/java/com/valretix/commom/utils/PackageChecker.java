/*
 * Checks the running app's own package against a JSON task list read from assets. Each task can
 * name classes that must load, manifest components or permissions that must be declared, meta-data
 * keys, asset files and resources. checkFromAssets runs once per instance on a single-thread
 * executor. It gathers the package's declared components, permissions and meta-data into fields.
 * Then checkSync and checkTask file each task name, with its error lines, under its ad types in a
 * pass map or a no-pass map. formatResponse turns both maps into text, and the Handler delivers
 * that text, or an error text, to the listener on the thread that built the checker.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageChecker {

    /**
     * Filled by checkFromAssets before checkSync runs; checkMetaData and checkManifest read these
     * two fields and expect them to be non-null.
     */
    private Bundle mMetaDataBundle;
    private Set<String> mManifestSet;
    /**
     * Filled only by getAssetsFile; checkAssets opens files directly and does not read this set.
     */
    private Set<String> mAssetsSet;

    private static final String KEY_MANIFEST_CHECK = "manifestCheck";
    private static final String KEY_METADATA_CHECK = "metaDataCheck";
    private static final String KEY_ASSET_CHECK = "assetsCheck";
    private static final String KEY_CHECK_TASK = "checkTask";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TASK_NAME = "taskName";
    private static final String KEY_CHECK_CONFIG = "checkConfig";
    private static final String KEY_AD_TYPE = "adType";
    private static final String KEY_RESOURCE_CHECK = "resourceCheck";
    private static final String KEY_RESOURCE_NAME = "resourceName";
    private static final String KEY_CLASS_CHECK = "classCheck";

    private static final int MSG_WHAT_SUCCESS = 0;
    private static final int MSG_WHAT_FAILED = 1;

    private static final String MSG_KEY_ERROR = "MSG_KEY_ERROR";


    private Handler mHandler;

    /**
     * Maps an ad type to entries of the form "taskName" followed by one "\n"-prefixed line per
     * error; tasks that failed any check go to typeTaskNoPassMap instead.
     */
    private Map<String, List<String>> typeTaskPassMap;
    private Map<String, List<String>> typeTaskNoPassMap;

    private ExecutorService executorService;
    /**
     * Never reset to false, so each instance runs at most one check; later calls return without
     * ever calling their listener.
     */
    private boolean isStart;
    private OnCheckListener mListener;

    /**
     * Gets the formatted result, or the error, on the thread that built the checker.
     */
    public interface OnCheckListener {
        void onResult(String result);
    }

    public PackageChecker(){

        executorService = Executors.newSingleThreadExecutor();

        isStart = false;

        // Handler(Callback) binds to the current thread's Looper, so the checker must be
        // constructed on a thread that has one, such as the main thread. Results of
        // checkFromAssets come back here.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what){

                    case MSG_WHAT_SUCCESS:
                    {
                        String resultString = (String) msg.obj;
                        mListener.onResult(resultString);
                    }break;

                    case MSG_WHAT_FAILED:
                    {
                        // The worker always puts MSG_KEY_ERROR before it sends a failure, so this
                        // fallback text only shows if that key is missing.
                        String error = msg.getData().getString(MSG_KEY_ERROR, "在JSON解析时遇到未知异常");
                        mListener.onResult(error);

                    }break;
                }


                return true;
            }
        });

        mAssetsSet = new HashSet<>();

        typeTaskPassMap = new HashMap<>();
        typeTaskNoPassMap = new HashMap<>();

    }

    /**
     * Runs the tasks of an assets JSON file once, on the executor, against the manifest entries
     * (components and permissions) and meta-data the package manager reports.
     */
    public void checkFromAssets(final Context context, final String fileName, OnCheckListener listener) {
        if (isStart) {
            return;
        }
        isStart = true;
        mListener = listener;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The message starts as a success; on failure the catch block switches what to
                // MSG_WHAT_FAILED and puts the text in the data bundle, so exactly one message is
                // sent either way.
                Message msg = mHandler.obtainMessage(MSG_WHAT_SUCCESS);
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES
                            | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                            | PackageManager.GET_PERMISSIONS);
                    mManifestSet = new HashSet<>();
                    // The package manager leaves each of these arrays null when the app declares
                    // no component of that kind, hence the null check in the inner loop.
                    for (PackageItemInfo[] items : new PackageItemInfo[][]{info.activities, info.services, info.receivers, info.providers}) {
                        for (int i = 0; items != null && i < items.length; i++) {
                            mManifestSet.add(items[i].name);
                        }
                    }
                    if (info.requestedPermissions != null) {
                        // Permission names go into the same set as component class names, so a
                        // manifestCheck entry passes if it matches either kind exactly.
                        mManifestSet.addAll(Arrays.asList(info.requestedPermissions));
                    }
                    Bundle metaData = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    // An app with no meta-data yields null here; using an empty Bundle makes
                    // checkMetaData report each key as missing instead of throwing.
                    mMetaDataBundle = metaData == null ? new Bundle() : metaData;
                    InputStream in = context.getAssets().open(fileName);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // Reads the whole asset in 1024-byte chunks, then decodes it as UTF-8 before
                    // parsing.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    checkSync(context, new JSONObject(out.toString("UTF-8")));
                    msg.obj = formatResponse(typeTaskPassMap, typeTaskNoPassMap);
                } catch (Throwable e) {
                    msg.what = MSG_WHAT_FAILED;
                    msg.getData().putString(MSG_KEY_ERROR, "验包失败：" + e);
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    private void checkSync(Context context, JSONObject json) throws JSONException{


        // A missing or non-array "checkTask" key throws JSONException and fails the run.
        JSONArray checkTaskArray = json.getJSONArray(KEY_CHECK_TASK);

        for (int i = 0; i < checkTaskArray.length(); i++) {
            JSONObject jsonObject = checkTaskArray.optJSONObject(i);
            checkTask(context, jsonObject);
        }


    }

    private void checkTask(Context context, JSONObject json) throws JSONException{

        String taskName = json.optString(KEY_TASK_NAME);

        // Each of the six keys read here is required; if any is absent, JSONException ends the
        // whole run, not just this task.
        JSONObject checkConfig = json.getJSONObject(KEY_CHECK_CONFIG);

        JSONArray adTypeArray = json.getJSONArray(KEY_AD_TYPE);

        JSONArray classArray = checkConfig.getJSONArray(KEY_CLASS_CHECK);

        JSONArray manifestArray = checkConfig.getJSONArray(KEY_MANIFEST_CHECK);

        JSONArray metaDataArray = checkConfig.getJSONArray(KEY_METADATA_CHECK);

        JSONArray assetArray = checkConfig.getJSONArray(KEY_ASSET_CHECK);

        JSONArray resourceArray = checkConfig.getJSONArray(KEY_RESOURCE_CHECK);

        List<String> errorLog = new ArrayList<>();

        // Each check call sits on the left of &&, so every check runs and logs its misses, while
        // the chain makes resourcePass true only when all five checks passed.
        boolean classPass = checkClass(classArray, errorLog);

        boolean manifestPass = checkManifest(manifestArray, errorLog) && classPass;

        boolean metaPass = checkMetaData(metaDataArray, errorLog) && manifestPass;

        boolean assetPass = checkAssets(assetArray, errorLog, context) && metaPass;

        boolean resourcePass = checkResource(context, resourceArray, errorLog) && assetPass;

        StringBuilder sBuilder = new StringBuilder();

        for (String str : errorLog){

            sBuilder.append("\n");
            sBuilder.append(str);
        }

        // One entry per listed ad type, so a task listing "banner" and "video" shows up under
        // both; an empty adType array records the task nowhere.
        for (int i = 0; i < adTypeArray.length(); i++) {

            String type = adTypeArray.getString(i);

            Map<String, List<String>> typeTaskMap = resourcePass ? typeTaskPassMap : typeTaskNoPassMap;

            List<String> taskList = typeTaskMap.get(type);

            if (taskList == null){
                taskList = new ArrayList<>();
                typeTaskMap.put(type, taskList);
            }

            taskList.add(taskName + sBuilder.toString());

        }

    }

    /**
     * Stops at the first class that fails to load, so at most one class error is logged per task;
     * Class.forName also runs that class's static initializers.
     */
    private boolean checkClass(JSONArray classArray, List<String> errorLog) throws JSONException {

        for (int i = 0; i < classArray.length(); ++i){

            String className = classArray.getString(i);

            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                errorLog.add("Class缺失：" + className);
                return false;
            }
        }

        return true;
    }

    private boolean checkMetaData(JSONArray metaDataArray, List<String> errorLog){

        boolean result = true;

        for (int i = 0; i < metaDataArray.length(); ++i){

            // containsKey counts a key that is present even when its value is null.
            if (!mMetaDataBundle.containsKey(metaDataArray.optString(i))){
                result = false;
                errorLog.add("MetaData缺失：" + metaDataArray.optString(i));
            }

        }

        return result;
    }

    private boolean checkManifest(JSONArray manifestArray, List<String> errorLog){


        boolean result = true;

        for (int i = 0; i < manifestArray.length(); ++i){

            // Matching is exact and case-sensitive against the names collected from the package
            // manager.
            if (!mManifestSet.contains(manifestArray.optString(i))){
                result = false;
                errorLog.add("Manifest缺失：" + manifestArray.optString(i));
            }

        }

        return result;
    }

    private boolean checkAssets(JSONArray assetsArray, List<String> errorLog, Context context){

        boolean result = true;

        for (int i = 0; i < assetsArray.length(); ++i){

            // Splits at the last slash only when that slash is past index 0; for example,
            // "fonts/a/b.ttf" gives directory "fonts/a" and file "b.ttf", while "/x.png" stays
            // whole as the file name.
            String assets = assetsArray.optString(i).trim();

            String directory = "";
            String filename = assets;
            if (assets.lastIndexOf("/") > 0) {
                directory = assets.substring(0, assets.lastIndexOf("/"));
                filename = assets.substring(assets.lastIndexOf("/") + 1);
            }

            if (!isAssetsFileExist(context, directory, filename)){
                errorLog.add("Assets缺失：" + assets);
                result = false;
            }
        }

        return result;
    }

    private boolean checkResource(Context context, JSONArray resourceArray, List<String> errorLog) throws JSONException{

        boolean result = true;

        String packageName = context.getPackageName();

        for (int i = 0; i < resourceArray.length(); ++i){

            // Each entry must be an object with "resourceName" and "type"; a missing key throws
            // JSONException and ends the run.
            String resourceName = resourceArray.optJSONObject(i).getString(KEY_RESOURCE_NAME);
            String type = resourceArray.optJSONObject(i).getString(KEY_TYPE);

            // getIdentifier returns 0 when no resource of that name and type exists in the app's
            // package; for example, name "icon" with type "drawable" passes only if
            // R.drawable.icon exists.
            if (context.getResources().getIdentifier(resourceName, type, packageName) <= 0){

                errorLog.add("Resource缺失：" + resourceName);
                result = false;
            }
        }

        return result;
    }

    /**
     * Does the same lookup as checkResource, exposed to callers outside a check run.
     */
    public static boolean isResourceExist(Context context, String type, String resourceName){

        return context.getResources().getIdentifier(resourceName, type, context.getPackageName()) > 0;
    }

    private String formatResponse(Map<String, List<String>> typeTaskPassMap, Map<String, List<String>> typeTaskNoPassMap){

        StringBuilder sBuilder = new StringBuilder();
        // HashMap iteration order decides the order of ad types in both sections, not the order
        // the tasks were read.
        if (!typeTaskPassMap.isEmpty()){

            sBuilder.append("——————通过验证的广告商——————\n");
            for (Map.Entry<String, List<String>> entry : typeTaskPassMap.entrySet()){

                sBuilder.append(entry.getKey());
                sBuilder.append(" : ");

                List<String> taskList = entry.getValue();



                for (String str : taskList){
                    sBuilder.append(str);
                    sBuilder.append(" , ");
                }
                sBuilder.append("\n\n");
                // Removes only the trailing comma of this ad type's list; for example, tasks a and
                // b give "video : a , b  " followed by the two newlines, and a comma always exists
                // because every list holds at least one task.
                sBuilder.delete(sBuilder.lastIndexOf(","), sBuilder.lastIndexOf(",") + 1);
            }
        }

        if (!typeTaskNoPassMap.isEmpty()){

            // Each failing ad type gets a header line, and each of its tasks is printed with its
            // error lines and followed by a blank line.
            sBuilder.append("\n——————未通过验证的广告商—————\n");
            for (Map.Entry<String, List<String>> entry : typeTaskNoPassMap.entrySet()){

                sBuilder.append("————————");
                sBuilder.append(entry.getKey());
                sBuilder.append("————————\n");

                List<String> taskList = entry.getValue();

                for (String str : taskList){

                    sBuilder.append(str);
                    sBuilder.append("\n\n");
                }

                sBuilder.append("\n");
            }
        }

        return sBuilder.toString();
    }

    private static boolean isAssetsFileExist(Context context, String directory, String filename){

        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null){
                return false;
            }
            // Asset paths are joined with "/" and are relative to the assets root; an empty
            // directory means the file sits at the root.
            String url = TextUtils.isEmpty(directory) ?  filename : directory + "/" + filename;
            // AssetManager.open throws IOException when the file is absent, and the catch below
            // turns that into false.
            InputStream input = assetManager.open(url);
            if (input == null) {
                return false;
            }
            input.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same split rule as checkAssets but does not trim the input; a null path throws
     * NullPointerException.
     */
    public static boolean isAssetsFileExist(Context context, String assets){

        String directory = "";
        String filename = assets;
        if (assets.lastIndexOf("/") > 0) {
            directory = assets.substring(0, assets.lastIndexOf("/"));
            filename = assets.substring(assets.lastIndexOf("/") + 1);
        }

        return isAssetsFileExist(context, directory, filename);
    }

    /**
     * Walks the asset tree depth-first and adds every bare entry name, not its full path, so the
     * same name in two folders is stored once.
     */
    private void getAssetsFile(Context context, String path) {

        if (mAssetsSet == null){
            return;
        }

        try {
            String[] fileNames = context.getAssets().list(path);

            // list returns an empty array for a plain file, which ends the recursion at that
            // entry.
            if (fileNames != null && fileNames.length > 0) {

                mAssetsSet.addAll(Arrays.asList(fileNames));

                for (String fileName : fileNames) {

                    if (!path.equals("")) {
                        fileName = path + File.separator + fileName;
                    }

                    getAssetsFile(context, fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
