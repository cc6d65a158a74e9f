/*
 * Builds a feedback screen where the user writes text, optional contact details and up to five
 * pictures, then posts it all to a feedback server. onCreate reads the memory size and the
 * image-support flag. initViews then inflates the subclass layout and, when images are supported,
 * a horizontal strip of thumbnails. On submit, subclasses check input through canSubmit and build
 * the JSON. The selected pictures are uploaded one after another through a chain of Volley
 * multipart requests, their returned file names go into the JSON, and postFeedback sends the final
 * form request. selectedPaths and uploadStates are shared by picking, uploading and thumbnail
 * drawing, and refreshPicViews redraws the whole strip from them after each change.
 */
package com.common.activity;

import app.promo.ExtraInfoProvider;
import app.promo.FeedbackTracker;
import app.promo.LauncherHelper;

import app.volley.multipart.MultipartRequest;
import app.volley.multipart.RequestQueueHolder;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppContext;
import com.common.common.CommonConfigUtils;
import com.common.common.ConfigReader;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelProvider;
import com.common.common.utils.VideoPromotionChecker;
import com.common.common.utils.DevicesUtils;
import com.common.feedback.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feedback.FeedbackUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.PhotoPickHelper;

public abstract class BaseFeedbackActivity extends AppCompatActivity {
    /**
     * Tag on every picture upload, passed to RequestQueueHolder.cancelRequests in cleanupCache so
     * all queued uploads are cancelled at once.
     */
    private static final Object uploadTag = "feedback_upload_tag";
    /**
     * Tag on the final submit request; onDestroy cancels requests with this tag on the shared
     * Volley queue.
     */
    private static final Object submitTag = "feedback_submit_tag";
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
    /**
     * Static, so the value read in onCreate is shared by every instance; it stays true only until
     * loadImageSupportConfig runs, where the default read is false.
     */
    private static boolean imageSupported = true;
    /**
     * Paths of the pictures shown in the strip, in display order; addPhoto and openPhotoPicker cap
     * it at five.
     */
    private final List<String> selectedPaths = new ArrayList<>(8);
    protected LinearLayout picContainer;
    protected EditText contentEdit;
    protected TextView countView;
    protected EditText emailEdit;
    protected EditText facebookEdit;
    protected TextView commitButton;
    protected int uploadMaskColor = 0x80000000;
    /**
     * Tints the spinner on thumbnails that are uploading; initPicContainer replaces it with a
     * color resource.
     */
    protected int uploadProgressColor = 0xFF3875F6;
    /**
     * Holds whichever tip or success dialog was shown last; each new dialog overwrites it, so only
     * that one can be dismissed later.
     */
    private Dialog dialog;
    private RelativeLayout rootLayout;
    // Upload state per path: 0 = pending, 1 = uploading, 2 = uploaded, 3 = failed
    private final Map<String, Integer> uploadStates = new HashMap<>(8);
    /**
     * Set before the picker opens so that onResume hides the keyboard once when the screen
     * returns.
     */
    private boolean pendingKeyboardReset = false;
    /**
     * Total memory in MB, set in onCreate; while it is -1, postFeedback leaves out memorySize.
     */
    private int deviceMemoryMb = -1;

    /**
     * Result of a whole upload chain: success carries the server file names in upload order, and
     * failure fires on the first file that fails.
     */
    private interface UploadCallback { void onSuccess(List<String> fileNames); void onFailure(); }

    /**
     * Starts the chain at index 0 with an empty name list; each next file is queued only after the
     * previous response, so files upload one at a time.
     */
    private void uploadImages(List<String> paths, UploadCallback callback) {
        RequestQueue queue = RequestQueueHolder.getRequestQueue(this);
        uploadFileAt(0, paths, new ArrayList<>(8), queue, callback);
    }

    private void loadImageSupportConfig() {
        imageSupported = ConfigReader.getBoolean("isFeedbackSupportImage", false);
    }

    /**
     * Copies the picked image into the feedback cache and records it as pending (state 0), which
     * shows its delete button.
     */
    private void addPhoto(String originalPath) {
        if (originalPath == null || TextUtils.isEmpty(originalPath)) return;
        // At the five-picture limit a new pick is dropped.
        if (selectedPaths.size() >= 5) return;
        // The current count is passed as the copy's index; when the copy returns an empty path,
        // the original path is kept.
        String scaledPath = FeedbackUtils.copyImageToFeedback(originalPath, selectedPaths.size(), this);
        AppLog.log("FeedBackActivity", "photo pick scaled path:"+ scaledPath);
        if (!TextUtils.isEmpty(scaledPath)) {
            originalPath = scaledPath;
        }

        selectedPaths.add(originalPath);
        uploadStates.put(originalPath, 0);

        // The redraw goes through runOnUiThread because views may only be changed on the main
        // thread.
        runOnUiThread(this::refreshPicViews);
    }

    /**
     * Parses the response into a string map, and only the code "0000" counts as success: it
     * reports the game log name and resets the form. Any other code, or a null parse result,
     * re-enables the button and shows the failure tip.
     */
    private void handleSubmitResponse(String gameLogFileName, String response) {
        Gson gson = new Gson();
        Map<String, String> data = gson.fromJson(response, new MapStringTypeToken(this).getType());
        AppLog.log("FeedBackActivity", "feedback statusCode: " + gson.toJson(data));
        if (data != null && "0000".equals(data.get("code"))) {
            FeedbackTracker.onFeedbackSubmitted(gameLogFileName);
            onSubmitSuccess();
        } else {
            commitButton.setEnabled(true);
            showTipDialog(getResources().getString(R.string.com_feedback_request_fail));
        }
    }

    /**
     * Derives the MIME type from the file extension, so x.png gives image/png; an unknown
     * extension falls back to image/jpeg.
     */
    private String guessMimeType(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType;
    }

    private void openPhotoPicker() {
        if (selectedPaths.size() >= 5) return;
        // The flag and the focus move below keep the keyboard closed while the picker is shown and
        // after it returns.
        pendingKeyboardReset = true;
        CommonConfigUtils.hideKeyboard(rootLayout);
        try {
            View v = rootLayout;
            if (v != null) v.requestFocus();
        } catch (Throwable ignored) {}
        PhotoPickHelper.pickFromAlbum(this, path -> addPhoto(path));
    }

    @NonNull
    private StringRequest buildSubmitRequest(final JSONObject json, String feedbackUrl, final String gameLogFileName) {
        StringRequest request = new StringRequest(Request.Method.POST, feedbackUrl, response -> handleSubmitResponse(gameLogFileName, response), this::onSubmitError) {
            @Override
            protected Map<String, String> getParams() {
                // Converts the JSON through Gson so that each top-level key becomes one form
                // parameter.
                return new Gson().fromJson(json.toString(), new TypeToken<Map<String, String>>() {
                }.getType());
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // 30000 ms timeout and one retry; the multiplier of 1.0 keeps the retry's timeout at 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        return request;
    }

    /**
     * Removes a thumbnail. The file is deleted only when its folder is named feedback, so a path
     * kept outside such a folder stays on disk.
     */
    private void removePhoto(String path, View v) {
        // An upload already running for this path is not cancelled, but uploadFileAt skips any
        // queued path that is no longer in selectedPaths.
        selectedPaths.remove(path);
        try {
            File f = new File(path);
            if (f.getParentFile() != null && "feedback".equals(f.getParentFile().getName())) {
                f.delete();
            }
        } catch (Exception ignored) {
        }
        uploadStates.remove(path);
        refreshPicViews();
    }

    /**
     * Handles one upload response. The code 0000 marks the file uploaded (2), keeps a non-empty
     * fileName and queues the next index. Any other code, or JSON that cannot be parsed, marks it
     * failed (3) and ends the chain through onFailure, so later files are never sent.
     */
    private void onFileUploaded(
            List<String> uploadedFileNames,
            String currentFile,
            int index,
            List<String> paths,
            RequestQueue queue,
            UploadCallback callback,
            String response
    ) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            if ("0000".equals(code)) {
                String fileName = json.optString("fileName");
                // A success without a fileName still advances, so the name list can be shorter
                // than the number of files uploaded.
                if (!TextUtils.isEmpty(fileName)) uploadedFileNames.add(fileName);
                uploadStates.put(currentFile, 2);
                runOnUiThread(this::refreshPicViews);
                uploadFileAt(index + 1, paths, uploadedFileNames, queue, callback);
            } else {
                uploadStates.put(currentFile, 3);
                runOnUiThread(this::refreshPicViews);
                callback.onFailure();
            }
        } catch (Exception e) {
            uploadStates.put(currentFile, 3);
            runOnUiThread(this::refreshPicViews);
            callback.onFailure();
        }
    }

    /**
     * Re-enables submit, shows the failure tip and logs a code: the HTTP status when a response
     * arrived, otherwise 9000 for errors without one, such as a timeout or no connection.
     */
    private void onSubmitError(VolleyError error) {
        commitButton.setEnabled(true);
        showTipDialog(getResources().getString(R.string.com_feedback_request_fail));
        Map<String, String> data = new HashMap<>();
        if (error.networkResponse == null) {
            data.put("code", "9000");
        } else {
            data.put("code", String.valueOf(error.networkResponse.statusCode));
        }
        data.put("msg", "error");
        AppLog.log("FeedBackActivity", "feedback statusCode: " + new Gson().toJson(data));
    }

    /**
     * Recursive step of the upload chain. An index past the end reports success with the names
     * collected so far; with two paths, for example, index 2 ends the chain.
     */
    private void uploadFileAt(int index, List<String> paths, List<String> uploadedFileNames, RequestQueue queue, UploadCallback callback) {
        if (index >= paths.size()) {
            callback.onSuccess(uploadedFileNames);
            return;
        }
        String currentPath = paths.get(index);
        // A picture removed by the user after submit started is skipped.
        if (!selectedPaths.contains(currentPath)) {
            uploadFileAt(index + 1, paths, uploadedFileNames, queue, callback);
            return;
        }
        File file = new File(currentPath);
        String contentType = guessMimeType(file.getName());
        // Every upload request gets a fresh random uuid query parameter.
        String url = "https://feedback-server.example:8611/FeedbackServer/fileUpload?uuid=" + UUID.randomUUID().toString();
        // State 1 shows the mask and spinner and hides the delete button for this thumbnail.
        uploadStates.put(currentPath, 1);
        runOnUiThread(this::refreshPicViews);

        Map<String, String> params = new HashMap<>();
        params.put("name", file.getName());
        params.put("type", contentType);
        params.put("size", String.valueOf(file.length()));
        // id is the position in the snapshot list, not in selectedPaths, so numbers can be skipped
        // when pictures were removed.
        params.put("id", String.valueOf(index));
        params.put("lastModifiedDate", String.valueOf(file.lastModified()));

        Response.Listener<String> listener = response -> onFileUploaded(uploadedFileNames, currentPath, index, paths, queue, callback, response);

        // On a network error the file is marked failed and the chain stops; the redraw is posted
        // to the main thread.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            private void notifyFailure() {
                refreshPicViews();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                uploadStates.put(currentPath, 3);
                runOnUiThread(this::notifyFailure);
                callback.onFailure();
            }
        };

        MultipartRequest uploadRequest = new MultipartRequest(url, params, "fileVal", file, contentType, listener, errorListener);
        uploadRequest.setTag(uploadTag);
        // No retries and a 20 s timeout per file.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(uploadRequest);
    }

    private void onAddPhotoClick(View v) {
        openPhotoPicker();
    }

    private void dismissDialog(View v) {
        dialog.dismiss();
    }

    /**
     * Runs on destroy: it unregisters the picker launcher, cancels pending uploads, stops the
     * upload queue and deletes the cached copies. When images are unsupported it does nothing.
     */
    private void cleanupCache() {
        if (imageSupported) PhotoPickHelper.unregisterLauncher(this);
        if (!imageSupported) return;
        RequestQueueHolder.cancelRequests(uploadTag);
        RequestQueueHolder.stop();
        try {
            FeedbackUtils.clearFeedbackCache(this);
            AppLog.log("FeedBackActivity", "delete cache pic: success");
        } catch (Throwable tr) {
            AppLog.log("FeedBackActivity", "delete cache pic: failed, Error: " + tr.getMessage());
        }
        selectedPaths.clear();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSubmitClick(View v) {
        submitFeedback();
    }

    /**
     * Inflates the subclass layout into the root and binds the shared fields, and only then calls
     * onViewsReady and initPicContainer, so those steps can rely on the fields being set.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.rl_feedback);
        LayoutInflater.from(this).inflate(getContentLayoutId(), rootLayout, true);
        emailEdit = findViewById(R.id.et_email);
        facebookEdit = findViewById(R.id.et_facebook);
        contentEdit = findViewById(R.id.et_content);
        countView = findViewById(R.id.tv_num);
        commitButton = findViewById(R.id.tv_commit);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        commitButton.setOnClickListener(this::onSubmitClick);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over the limit, such as 12/240 with the default
                // getContentMaxLength; the counter itself does not cap input.
                countView.setText(contentEdit.getText().length() + "/" + getContentMaxLength());
            }
        });
        onViewsReady();
        initPicContainer();
    }

    /**
     * canSubmit runs first, so invalid input never disables the button. The button stays disabled
     * until a response or failure re-enables it, which blocks double submits.
     */
    private void submitFeedback() {
        if (!canSubmit()) return;
        commitButton.setEnabled(false);
        JSONObject json = buildFeedbackJson();
        if (imageSupported && !selectedPaths.isEmpty()) {
            // A copy is uploaded, so pictures added during the upload are not in this chain;
            // removed ones are skipped by uploadFileAt.
            uploadImages(new ArrayList<>(selectedPaths), new UploadCallback() {
                @Override
                public void onSuccess(List<String> fileNames) {
                    try {
                        // Names are joined with commas, so [a.jpg, b.jpg] gives a.jpg,b.jpg. A
                        // JSONException here is ignored, and the post goes ahead without
                        // fileNames.
                        json.put("fileNames", TextUtils.join(",", fileNames));
                    } catch (JSONException ignored) {
                    }
                    AppLog.log("FeedBackActivity", "all pic upload complete:" + TextUtils.join(",", fileNames));
                    postFeedback(json);
                }

                @Override
                public void onFailure() {
                    commitButton.setEnabled(true);
                    showTipDialog(getResources().getString(R.string.com_feedback_request_fail));
                }
            });
        } else {
            postFeedback(json);
        }
    }

    /**
     * Builds the picture strip in code and inserts it directly after ll_content_container in that
     * view's parent. When that view is missing, picContainer stays null and refreshPicViews draws
     * nothing, though the picker launcher is still registered.
     */
    private void initPicContainer() {
        if (!imageSupported) return;
        View contentContainer = findViewById(R.id.ll_content_container);
        if (contentContainer != null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xFFFFFFFF);
            int paddingHorizontal = FeedbackUtils.dpToPx(this, 20);
            int paddingVertical = FeedbackUtils.dpToPx(this, 12);
            root.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            HorizontalScrollView scroll = new HorizontalScrollView(this);
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
            scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            picContainer = new LinearLayout(this);
            picContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picContainer.setLayoutParams(innerParams);

            scroll.addView(picContainer);
            root.addView(scroll);

            ViewGroup parent = (ViewGroup) contentContainer.getParent();
            int index = parent.indexOfChild(contentContainer);
            parent.addView(root, index + 1);
        }
        PhotoPickHelper.registerLauncher(this);
        uploadMaskColor = ContextCompat.getColor(this, R.color.feedback_pic_upload_mask);
        uploadProgressColor = ContextCompat.getColor(this, R.color.feedback_pic_upload_progress);
        refreshPicViews();
    }

    private void logLauncherType(Intent intent) {
        if (intent == null) return;
        String launcherType = intent.getStringExtra("LauncherType");
        LauncherHelper.recordLauncherType(getIntent(), launcherType);
    }

    /**
     * Subclasses override this to change the limit shown in the counter.
     */
    protected int getContentMaxLength() {
        return 240;
    }

    /**
     * Shows a non-dimming success dialog at half the screen width, holding an embedded Base64
     * image, and closes it after 1.5 s.
     */
    protected void showSuccessDialog() {
        if (isFinishing()) return;
        dialog = new Dialog(this, R.style.dialog_feedback_tip);
        View contentView = View.inflate(this, R.layout.dialog_common_feedback_sus, null);
        ImageView ivTip = contentView.findViewById(R.id.iv_tip);
        String img = "iVBORw0KGgoAAAANSUhEUgAAAFwAAABcCAMAAADUMSJqAAAAhFBMVEUAAABB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GBB6GB56k1UAAAAK3RSTlMA+w/wxvcMjckEiAjYUqcgL6lG3oMk6k1KM+bi0a2TfGNcQChuacGkmxi3RR87AQAAAqJJREFUaN7Nmoty2jAQRVeWZeO3jYMJkBAgL8j9//9rmclUbZBsyZKmnA84MLBaXe+aTCg2h7yLn3rOGO+f4i4/bAryQXbKY4Yb2CJdFo7mqubQIupqvr/JB0wwpM0sdVszGMC61lq96mBMt7JSJ6mABSJNzN3LHpbsHk1LJMUM9oVRjcSYxcKgbh45ZsLXU+53htmwt3H3C5x4GHPncCTVux8g8f3d3+GBN02dMHiAKWtmxeEF/qq4bZ7gifK20ezhjfNNr4JHfnSxpIdHdsnE6fF3lhoBr7C/K6aGZ56lu2XwzeaPvAMQ6qs3DN5hq8lScS+YbIsAbDO6skYQlnTlE0H4vLozjiCIa5A5IRBL91opqyipSl29xHAhjug3kcq+ICoEHPj4bq4VbmEJtXDg69tNCRS0dHRpIBmNyY8uQai+uvU/C14cWvlZuqNS+eH0gZnsSboX6sROpfs1edFEnp4G58B5KaGGE8ccXqS76aFBEHOMsqsdtMyRs4N0v26hh/hYS4pULYkdpbsdoEfQoHVH6ioTlXRvOEbg+lKs1DUs1tJ94hij1x+iiFR2sZTupcAoC/3xT0hh5yfpXk+4UesbV6U43Xwj3ZWYPgxH/R96Yx9a6T4yTHEcuSzin/btq3QfGCZpqRCm9t1Kut8wDUvkBT1l7xvLEcFCRotJ+8X2MT6VoWjSLsnNQ1HGLe17izhHn7CxZ2ebIEprWNiz2i5CZ1tze/ZsGf4ph6m9+LK+wBtmaE8+7B+4qDPMsrFF0rN4yC3XiUzhJrQhH8+DDhZCjkSCDnNCjqFCDtCCjv5CDi1DjlsDDorfQ464Qw7nQ64VQi5EQq5yQi6hQq7P/v/ib9bK8l6WrXZr4ntbcJut5u/1pYJ/XocoBw5h9TrEL5yP/fpdU6b1AAAAAElFTkSuQmCC";
        ivTip.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(img, 0), 0, Base64.decode(img, 0).length));
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int)(VideoPromotionChecker.getScreenWidth(this) * 0.5f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.show();

        // The dismiss is posted on the image view, so it runs on the main thread 1500 ms later.
        ivTip.postDelayed(dialog::dismiss, 1500);
    }

    /**
     * Returns early when the activity is finishing or destroyed, because the response can arrive
     * after the user has left the screen.
     */
    protected void onSubmitSuccess() {
        if (isFinishing() || isDestroyed()) return;
        commitButton.setEnabled(true);
        showSuccessDialog();
        // 清空UI
        clearText(contentEdit);
        clearText(emailEdit);
        clearText(facebookEdit);
        // The cached picture files stay on disk here; cleanupCache deletes them on destroy.
        selectedPaths.clear();
        refreshPicViews();
        logLauncherType(getIntent());
        CommonConfigUtils.hideKeyboard(rootLayout);
    }

    /**
     * Hook called after the fields are bound and before the picture strip is built; it is empty by
     * default.
     */
    protected void onViewsReady() {
    }

    protected boolean isChineseLocale() {
        return "zh".equals(FeedbackUtils.getDeviceLanguage());
    }

    /**
     * With required set, an empty email fails. Otherwise an empty email is accepted, and only a
     * non-empty value must match EMAIL_PATTERN; each failure shows the same tip.
     */
    protected boolean validateEmail(boolean required) {
        String email = emailEdit.getText().toString();
        if (required && TextUtils.isEmpty(email)) {
            showTipDialog(getResources().getString(R.string.com_feedback_contact_email_invalid));
            return false;
        }
        if (!TextUtils.isEmpty(email) && !EMAIL_PATTERN.matcher(email).matches()) {
            showTipDialog(getResources().getString(R.string.com_feedback_contact_email_invalid));
            return false;
        }
        return true;
    }

    /**
     * Rebuilds every thumbnail from scratch on each call, decoding each bitmap again, and adds an
     * add box after them while fewer than five pictures are selected.
     */
    protected void refreshPicViews() {
        if (!imageSupported || picContainer == null) return;
        picContainer.removeAllViews();
        int size = FeedbackUtils.dpToPx(this, 72);
        int gap = FeedbackUtils.dpToPx(this, 10);
        // The delete badge is a quarter of the thumbnail but at least 16 dp; with 72 dp
        // thumbnails, 72/4 = 18 dp wins.
        int deleteSize = Math.max(FeedbackUtils.dpToPx(this, 16), (int) (size * 0.25f));
        for (int i = 0; i < selectedPaths.size(); i++) {
            String path = selectedPaths.get(i);
            // A path without an entry is treated as pending (0).
            int state = uploadStates.containsKey(path) ? uploadStates.get(path) : 0;
            FrameLayout container = new FrameLayout(this);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(size, size);
            if (i > 0)
                itemParams.setMargins(gap, 0, 0, 0);
            container.setLayoutParams(itemParams);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Bitmap bmp = FeedbackUtils.decodeSampledBitmap(path, size, size);
            image.setImageBitmap(bmp);
            image.setBackgroundResource(R.drawable.feedback_img_round_bg);
            image.setClipToOutline(true);
            container.addView(image);
            View mask = new View(this);
            FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mask.setLayoutParams(maskLp);
            mask.setBackground(ContextCompat.getDrawable(this, R.drawable.feedback_bg_pic_mask));
            mask.setClipToOutline(true);
            // The mask and spinner show only while the file is uploading (1).
            mask.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            container.addView(mask);
            ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
            // The spinner is half the thumbnail, capped at 24 dp; half of 72 dp is 36 dp, so 24 dp
            // is used.
            int progressSize = Math.min(size / 2, FeedbackUtils.dpToPx(this, 24));
            FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER);
            progress.setLayoutParams(progressLp);
            progress.setIndeterminate(true);
            int color = uploadProgressColor;
            Drawable progressDrawable = progress.getIndeterminateDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            progress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            container.addView(progress);
            ImageView del = new ImageView(this);
            FrameLayout.LayoutParams delLp = new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END);
            del.setLayoutParams(delLp);
            del.setBackgroundResource(R.drawable.feedback_bg_del_circle);
            del.setImageResource(R.drawable.feedback_ic_close);
            int pad = FeedbackUtils.dpToPx(this, 3);
            del.setPadding(pad, pad, pad, pad);
            del.setOnClickListener(v -> removePhoto(path, v));
            // The delete button shows only when the file is pending (0) or failed (3), so an
            // uploading or uploaded picture cannot be removed here.
            del.setVisibility(state == 0 || state == 3 ? View.VISIBLE : View.GONE);
            container.addView(del);
            picContainer.addView(container);
        }
        if (selectedPaths.size() < 5) {
            FrameLayout addBox = new FrameLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The add box gets a left gap only when thumbnails come before it, matching the item
            // margins.
            if (!selectedPaths.isEmpty())
                lp.setMargins(gap, 0, 0, 0);
            addBox.setLayoutParams(lp);
            int roundBg = R.drawable.feedback_img_round_bg;
            addBox.setBackground(ContextCompat.getDrawable(this, roundBg));
            ImageView plus = new ImageView(this);
            FrameLayout.LayoutParams plusLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            plus.setLayoutParams(plusLp);
            plus.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            plus.setImageResource(R.drawable.feedback_upload_icon);
            plus.setBackgroundResource(roundBg);
            plus.setClipToOutline(true);
            addBox.addView(plus);
            addBox.setOnClickListener(this::onAddPhotoClick);
            picContainer.addView(addBox);
        }
    }

    protected void clearText(EditText editText) {
        if (editText != null)
            editText.setText("");
    }

    /**
     * Adds the common parameters, an optional game-log name, extra info and the memory size, then
     * queues the submit on the app-wide Volley queue. The generated log name is passed on to the
     * request, so a success can report it.
     */
    protected void postFeedback(JSONObject json) {
        FeedbackUtils.putCommonParams(json, this);
        String gameLogFileName = null;
        //发送日志文件名
        if (ConfigReader.getBoolean("isOpenGameLogCollect", false)) {
            try {
                String logFileName = DevicesUtils.generateUuid();
                gameLogFileName = logFileName;
                // A generated id abc, for example, gives logfile gameLog/abc.zip.
                json.put("logfile", "gameLog/" + logFileName + ".zip");
            } catch (JSONException e) {
                AppLog.log("FeedBackActivity", "feedbackCommit json exception!");
            }
        }
        if (!TextUtils.isEmpty(ExtraInfoProvider.getExtra())) {
            try {
                json.put("extra", ExtraInfoProvider.getExtra());
            } catch (JSONException e) {
                AppLog.log("FeedBackActivity", "feedbackCommit json exception!");
            }
        }
        if (deviceMemoryMb >= 0) {
            try {
                json.put("memorySize", deviceMemoryMb);
            } catch (JSONException e) {
                AppLog.log("FeedBackActivity", "feedbackCommit json deviceTotalMemory exception!");
            }
        }
        AppLog.log("FeedBackActivity", "json: " + json.toString());
        String feedbackUrl = "https://feedback-server.example:8611/FeedbackServer/feedback/submit";
        StringRequest request = buildSubmitRequest(json, feedbackUrl, gameLogFileName);
        request.setTag(submitTag);
        VolleySingleton.getInstance(AppContext.getApplication()).getRequestQueue().add(request);
    }

    /**
     * A channel counts as overseas when it equals google, amazon or foreign, ignoring case, or
     * contains a hyphen anywhere; a null channel is not overseas.
     */
    protected boolean isOverseasChannel() {
        String channel = ChannelProvider.getInstance().getWeightedChannel();
        return channel != null && ("google".equalsIgnoreCase(channel) || "amazon".equalsIgnoreCase(channel) || "foreign".equalsIgnoreCase(channel) || channel.contains("-"));
    }

    /**
     * Only an empty string fails; content made only of whitespace passes.
     */
    protected boolean validateContent() {
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            showTipDialog(getResources().getString(R.string.com_feedback_content_null));
            return false;
        }
        return true;
    }

    /**
     * Shows a tip at three-quarters of the screen width with an OK button that dismisses it; it is
     * skipped while the activity is finishing.
     */
    protected void showTipDialog(String message) {
        if (isFinishing()) return;
        dialog = new Dialog(this, R.style.dialog_feedback_tip);
        View contentView = View.inflate(this, R.layout.dialog_common_feedback_tip, null);
        TextView btnOk = contentView.findViewById(R.id.tv_ok);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        tvContent.setText(message);
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int)(VideoPromotionChecker.getScreenWidth(this) * 0.75f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        btnOk.setOnClickListener(this::dismissDialog);
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the dialog last stored in the field is dismissed when the configuration changes.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelper.handleIntent(getIntent());
        setContentView(R.layout.activity_common_feedback);
        // Divides by 1024 twice, so 4294967296 becomes 4096.
        deviceMemoryMb = (int) (DevicesUtils.getTotalMemory(this) / 1024 / 1024);
        loadImageSupportConfig();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanupCache();
        // Cancels any submit still in flight, so that its callbacks are not delivered to this
        // destroyed activity.
        VolleySingleton.getInstance(AppContext.getApplication()).getRequestQueue().cancelAll(submitTag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingKeyboardReset) {
            try {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                CommonConfigUtils.hideKeyboard(rootLayout);
                View v = rootLayout;
                if (v != null) v.requestFocus();
            } catch (Throwable ignored) {}
            pendingKeyboardReset = false;
        }
    }

    /**
     * Layout inflated into the root view; initViews looks up the bound views across the whole
     * activity after this inflation.
     */
    protected abstract int getContentLayoutId();

    /**
     * Called once per submit after canSubmit passes; the returned object is then changed, gaining
     * fileNames and common fields before it is posted.
     */
    protected abstract JSONObject buildFeedbackJson();

    /**
     * Returning false stops submitFeedback before the button is disabled; validateContent and
     * validateEmail are available for these checks.
     */
    protected abstract boolean canSubmit();
}
