/*
 * Collects a feedback description, up to four images and an optional log zip, and files them as a
 * support ticket through the Zendesk support SDK. Images come from the system photo picker, the
 * gallery or the camera, go through photoPicker, and arrive in addImage, which fills slots in
 * imageListLayout. Submitting runs a chain of callbacks: first uploadLogFile if logs are checked,
 * then one uploadImage call per image, then createSupportRequest. The chain shares uploadTokens,
 * contentUrls and logUploaded, which are reset before every attempt. On success the form is
 * replaced by a success view, and the "got it" button posts a type-200 FeedbackMessageBean on
 * EventBus.
 */
package com.ixtavex.kit.model.feedback.submitLog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtavex.kit.R;
import com.ixtavex.kit.bean.FeedbackMessageBean;
import com.ixtavex.kit.dialog.AndonAddImgDialog;
import com.ixtavex.kit.dialog.AndonHintDialog;
import com.ixtavex.kit.dialog.AndonSelectItemDialog;
import com.ixtavex.kit.model.feedback.AndonKitFeedbackBaseActivity;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;
import com.ixtavex.kit.permission.PermissionHelper;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonCommonUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.ixtavex.kit.utils.PhotoPicker;
import com.tencent.mars.xlog.Log;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zendesk.support.CreateRequest;
import zendesk.support.CustomField;
import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.Support;
import zendesk.support.UploadProvider;
import zendesk.support.UploadResponse;

/**
 * Registered as an ARouter route so other modules can open it by path. It relies on its base class
 * for the network checks, the loading dialog and the error dialogs it calls.
 */
@Route(path = "/andonKit/model/feedback/submitLog")
public class AndonKitSubmitUpDataActivity extends AndonKitFeedbackBaseActivity {
    private TextView titleView, deviceNameView, submitButton, gotItButton;
    private RelativeLayout deviceNameLayout, backLayout;
    private LinearLayout addDataLayout, checkLayout, successLayout, imageListLayout;
    private EditText descriptionEdit;
    private ImageView addImgButton, checkImage;
    /**
     * The file name given here is overwritten before each image is processed. The listener set in
     * initViews hands every processed image to addImage.
     */
    private PhotoPicker photoPicker = new PhotoPicker(this, "Photo.jpg");
    //whether upload logs
    private boolean logChecked = false;
    //whether the log zip token is in uploadTokens
    private boolean logUploaded = false;
    private File photoFile;
    /**
     * Holds at most four files, because addImage refuses a fifth. The order sets both the slot
     * index in imageListLayout and the upload order in uploadImage.
     */
    private ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Holds attachment tokens in upload order: the log zip token first when it was sent, then one
     * per image. Its size is how uploadImage picks the next image and how it knows it is done.
     */
    private ArrayList<String> uploadTokens = new ArrayList<>();
    /**
     * Stays null when FeedbackCenter has no stored device JSON. Otherwise it holds the parsed
     * devices that the device dialog lists by MAC.
     */
    private ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> deviceList;
    /**
     * Holds the content URL of each upload, kept parallel to uploadTokens. createSupportRequest
     * joins the URLs with commas into a single custom field.
     */
    private ArrayList<String> contentUrls = new ArrayList<>();
    /**
     * Shared with StoragePermissionListener; both check isShowing on it so that a second
     * permission hint is not stacked over the first.
     */
    AndonHintDialog hintDialog;
    /**
     * The system photo picker, which allows up to four items per pick; the chosen URIs go to
     * savePickedImages.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.PickMultipleVisualMedia(4),
                    this::savePickedImages);

    /**
     * Fallback gallery pick for devices without the photo picker; it returns one URI to
     * onPickResult.
     */
    private final ActivityResultLauncher<Intent> pickImageLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onPickResult);
    /**
     * Camera capture. The image is written into photoFile, which launchCamera prepares before
     * launching.
     */
    private final ActivityResultLauncher<Intent> captureLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onCaptureResult);

    /**
     * App details settings screen. On return, onSettingsResult asks for camera permission again,
     * whatever the result.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onSettingsResult);

    @Override
    public void initViews() {
        // Injects ARouter fields before the layout is inflated. Every findViewById below needs
        // setContentView to have run first.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.andon_kit_feedback_submit_a_log_up_data_layout);
        titleView = findViewById(R.id.tv_title_name);
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        titleView.setText(getText(R.string.andon_kit_feedback_item_submit_a_log));
        deviceNameLayout = findViewById(R.id.rl_device_name);
        deviceNameView = findViewById(R.id.tv_select_device_name);
        deviceNameLayout.setOnClickListener(this);
        addDataLayout = findViewById(R.id.ll_add_data);
        descriptionEdit = findViewById(R.id.et_data);
        imageListLayout = findViewById(R.id.ll_iv_list);
        addImgButton = findViewById(R.id.btn_add_img);
        checkLayout = findViewById(R.id.ll_check);
        checkImage = findViewById(R.id.check);
        submitButton = findViewById(R.id.btn_submit);

        // The log checkbox starts selected, so logs are included unless the user unticks it;
        // logChecked is synced from this state further down.
        checkImage.setSelected(true);
        addImgButton.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        successLayout = findViewById(R.id.ll_show_success);
        gotItButton = findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        //get deviceList
        loadDeviceList();
        //network check
        if (!isNetWorkOpen(this) || !isNetworkConnected()) {
            // When the screen opens offline, a dialog is shown whose confirm button closes the
            // activity.
            showConnectedDialog(new AndonHintDialog.OnHintDialogListener() {

                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {

                }
            });

        }
        logChecked = checkImage.isSelected();
        bindTextWatcher();
        // Closes the xlog appender and then re-initializes logging through AndonLogUtils. This
        // happens once per screen opening, before any log zip is built at submit.
        Log.appenderClose();
        AndonLogUtils.initLogger(getContext(), "");
        // Every image that photoPicker finishes processing arrives here as a bitmap plus its file.
        photoPicker.setOnPhotoTokenListener(this::addImage);
    }

    //close the keyboard
    final void hideKeyboard() {
        // Used by the Cancel button of the permission hint dialogs, both here and in
        // StoragePermissionListener. It hides the keyboard only when the input method reports
        // itself active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean keyboardActive = imm.isActive();
        if (keyboardActive) {
            imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Handles each URI in turn. It gives photoPicker a fresh millisecond-timestamp file name and
     * reads the EXIF rotation from the real file path when the URI resolves to one, otherwise
     * using 0 degrees. photoPicker then processes the URI and reports the result to addImage.
     */
    private void savePickedImages(List<Uri> uris) {
        for (Uri uri : uris) {
            String currentDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
            photoPicker.setFileName(currentDate + "Photo.jpg");
            int degrees = 0;
            String imagePath = AndonCommonUtil.getPathFromUri(getContext(), uri);
            if (imagePath != null && !imagePath.isEmpty()) {
                File photoFile = new File(imagePath);
                degrees = photoPicker.getImageRotation(photoFile.getAbsolutePath());
            }
            photoPicker.processPickedUri(uri, degrees);
        }
    }

    /**
     * set whether to select
     */
    private void toggleLogCheck() {
        // Flips the checkbox and keeps logChecked equal to its state. submit and the retry in
        // showSubmitError read only logChecked.
        checkImage.setSelected(!checkImage.isSelected());
        logChecked = checkImage.isSelected();
    }

    /**
     * get deviceList
     */
    private void loadDeviceList() {
        // Reads the device list JSON stored in FeedbackCenter. When it is empty, deviceList stays
        // null and the device row is left untouched.
        String gsonData = FeedbackCenter.getDeviceList();
        if (!TextUtils.isEmpty(gsonData)) {
            Type type = new TypeToken<ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO>>() {
            }.getType();
            deviceList = new Gson().fromJson(gsonData, type);
            if (deviceList != null && deviceList.size() > 0) {
                AndonKitDeviceBindListBean.ReturnValueDTO deviceBean = null;
                for (int i = 0; i < deviceList.size(); i++) {
                    AndonKitDeviceBindListBean.ReturnValueDTO device = deviceList.get(i);
                    //select the device with the latest timestamp
                    if (deviceBean == null || deviceBean.getTs() <= device.getTs()) {
                        deviceBean = device;
                    }
                }
                if (deviceBean != null) {
                    deviceNameLayout.setVisibility(View.VISIBLE);
                    deviceNameView.setText(deviceBean.getDevice_mac());
                    // These FeedbackCenter values are read later by createSupportRequest as the
                    // MAC, firmware and hardware custom fields.
                    FeedbackCenter.setMac(deviceBean.getDevice_mac());
                    FeedbackCenter.setFv(deviceBean.getFirmware_ver());
                    FeedbackCenter.setHv(deviceBean.getHardware_ver());
                }
            }
        }
    }

    /**
     * upload logs
     */
    private void uploadLog() {
        // When no zip is produced, the chain skips straight to images or to the request, so the
        // ticket is still filed without logs.
        File zipFile = AndonLogUtils.buildLogZip(getContext(), 3);
        if (zipFile != null) {
            uploadLogFile(zipFile);
        } else {
            if (imageFiles.size() > 0) {
                uploadImage();
            } else {
                createSupportRequest();
            }
        }
    }

    private void bindTextWatcher() {
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Submit is enabled only when the trimmed text is non-empty. Whitespace-only input
                // keeps the button disabled and shows the grey background.
                if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.andon_kit_feedback_bt_no_bg);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.andon_kit_feedback_bt_bg);
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * update button display state
     */
    private void updateAddImgButton() {
        // Slots 0 to 3 of imageListLayout hold the images and child 4 is the add slot. The add
        // slot is hidden once four images are held and shown again when the count drops below
        // four.
        if (imageFiles.size() >= 4) {
            imageListLayout.getChildAt(4).setVisibility(View.GONE);
        } else {
            imageListLayout.getChildAt(4).setVisibility(View.VISIBLE);
        }
    }

    private void onAddImgMethodSelected(AndonAddImgDialog dialog, int index) {
        dialog.dismiss();
        // Choice index 1 opens the camera after the permission check; any other index goes to the
        // image picker.
        if (index == 1) {
            requestCameraAccess();
        } else {
            pickImage();
        }
    }

    private void requestCameraAccess() {
        // When permission is granted, launchCamera runs at once. A plain refusal does nothing.
        PermissionHelper.requestCameraPermission(this,
                new PermissionUtil.OnGrantResultListener() {
                    @Override
                    public void onAllow(String permission) {
                        launchCamera();
                    }

                    @Override
                    public void onRefuse(String permissionName) {
                    }

                    // Permanent denial shows a hint dialog that links to the app settings.
                    // Returning from settings calls requestCameraAccess again through
                    // onSettingsResult.
                    @Override
                    public void onNoAsk(String permissionName) {
                        // Prevents a second hint dialog while one is already showing.
                        if (hintDialog != null && hintDialog.isShowing())
                            return;
                        AndonLogUtils.logError("permissionImg:", "--onRequestNoAsk--" + permissionName);
                        String tip = getString(R.string.andon_kit_feedback_permissions_opening_camera);
                        if (!TextUtils.isEmpty(tip)) {
                            hintDialog = new AndonHintDialog(getContext(), 0);
                            hintDialog.withContent(tip);
                            hintDialog.withLeftText(getString(R.string.andon_kit_feedback_app_cancel));
                            hintDialog.withLeftTextColor(R.color.andon_feedback_color_0076FF);
                            hintDialog.withRightText(getString(R.string.andon_kit_feedback_app_settings));
                            hintDialog.hideTitle();
                            hintDialog.setOnListener(new AndonHintDialog.SimpleOnHintDialogListener() {
                                @Override
                                public void onLeftClick() {
                                    hideKeyboard();
                                }

                                @Override
                                public void onConfirm() {
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    localIntent.setData(uri);
                                    settingsLauncher.launch(localIntent);
                                }
                            });
                            if (hintDialog != null && !hintDialog.isShowing()) {
                                hintDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * Hides the tapped slot and drops from imageFiles the file whose absolute path equals the
     * delete button's tag, then updates the add slot.
     */
    private void removeImage(RelativeLayout layout, View view) {
        layout.setVisibility(View.GONE);
        for (int i = 0; i < imageFiles.size(); i++) {
            File file = imageFiles.get(i);
            if (TextUtils.equals(file.getAbsolutePath(), view.getTag().toString())) {
                imageFiles.remove(file);
            }
        }
        updateAddImgButton();
    }

    private void addImage(Bitmap bmp, File imgFile) {
        // A fifth image is ignored, which keeps the slot indices 0 to 3 valid.
        if (imageFiles.size() >= 4) {
            return;
        }
        imageFiles.add(imgFile);
        updateAddImgButton();
        // Redraws every held image into slots 0 to n-1 by decoding it from disk. Each delete
        // button is re-tagged with its file path so that removeImage can match it.
        for (int i = 0; i < imageFiles.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFiles.get(i).getAbsolutePath());
            RelativeLayout layout = (RelativeLayout) imageListLayout.getChildAt(i);
            layout.setVisibility(View.VISIBLE);
            ImageView imageView = layout.findViewById(R.id.iv_img);
            ImageView deleteView = layout.findViewById(R.id.iv_delete);
            imageView.setImageBitmap(bitmap);
            deleteView.setTag(imageFiles.get(i).getAbsolutePath());
            deleteView.setOnClickListener(view -> removeImage(layout, view));
        }
    }

    private void onPickResult(ActivityResult result) {
        // A cancelled pick or an empty result is ignored.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }

        Intent data = result.getData();
        Uri uri = data.getData();
        if (uri != null) {
            // The single gallery URI is wrapped in a list so it takes the same path as photo
            // picker results.
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(uri);
            savePickedImages(uris);
        }
    }

    private void onCaptureResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        // The camera has already written into photoFile, so the FileProvider URI and EXIF rotation
        // of that file are handed to photoPicker.
        Uri uri = AndonCommonUtil.getFileProviderUri(getContext(), photoFile);
        photoPicker.processPickedUri(uri, photoPicker.getImageRotation(photoFile.getAbsolutePath()));
    }

    private void onSettingsResult(ActivityResult result) {
        // The settings result code is not checked. The permission request itself decides whether
        // the camera opens.
        requestCameraAccess();
    }

    /**
     * Set by StoragePermissionListener so that it opens the add-image dialog only on its first
     * grant.
     */
    boolean addImgDialogShown=false;
    private void pickImage() {
        // Uses the system photo picker when the device offers it, allowing up to four images.
        // Otherwise it falls back to an ACTION_PICK gallery intent, which returns one image.
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)) {
            pickMediaLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            pickFromGallery();
        }
    }

    /**
     * select the device to edit information
     */
    private void showDeviceSelectDialog() {
        // The dialog lists devices by MAC. Picking one stores that MAC and copies firmware and
        // hardware versions from each device with the same MAC, so the last match wins.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            list.add(deviceList.get(i).getDevice_mac());
        }
        AndonSelectItemDialog dialog = new AndonSelectItemDialog(this, list);
        dialog.setOnSelectItemListener(new AndonSelectItemDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(String item) {
                FeedbackCenter.setMac(item);
                deviceNameView.setText(item);
                for (int i = 0; i < deviceList.size(); i++) {
                    AndonKitDeviceBindListBean.ReturnValueDTO deviceBean = deviceList.get(i);
                    if (TextUtils.equals(item, deviceBean.getDevice_mac())) {
                        FeedbackCenter.setFv(deviceBean.getFirmware_ver());
                        FeedbackCenter.setHv(deviceBean.getHardware_ver());
                    }
                }
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void launchCamera() {
        // Builds a millisecond-timestamp name, which is shared by the cache file and photoPicker.
        // Any existing file with that name is deleted, and an empty file is created for the camera
        // to write into.
        String currentDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
        photoFile = new File(AndonCommonUtil.getImageCachePath(getContext(), currentDate + "Photo.jpg"));
        photoPicker.setFileName(currentDate + "Photo.jpg");
        if (photoFile.exists()) {
            photoFile.delete();
        }
        try {
            photoFile.createNewFile();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes through the FileProvider URI passed as EXTRA_OUTPUT. If
            // creating the file throws, the trace is printed and the camera is not launched.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AndonCommonUtil.getFileProviderUri(getContext(), photoFile));
            captureLauncher.launch(captureIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * click to submit
     */
    private void submit() {
        // Uses the untrimmed text, so it only stops an empty field; the text watcher already keeps
        // submit disabled for whitespace.
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            return;
        }
        if (!isNetWorkOpen(this) || !isNetworkConnected()) {
            showSubmitError();
        } else {
            showLoadingDialog();
            // Clears the tokens, URLs and log flag before each attempt, so that image indexing in
            // uploadImage starts from zero.
            uploadTokens.clear();
            contentUrls.clear();
            logUploaded = false;
            // Sets the chain order: the log zip first, then the images, then the ticket request.
            // The request is created directly when there is nothing to upload.
            if (logChecked) {
                uploadLog();
            } else {
                if (imageFiles.size() > 0) {
                    uploadImage();
                } else {
                    createSupportRequest();
                }
            }
        }

    }

    /**
     * create request
     */
    private void createSupportRequest() {
        // If getting the request provider throws or returns null, the attempt ends in the retry
        // dialog.
        RequestProvider provider = null;
        try {
            provider = Support.INSTANCE.provider().requestProvider();
        } catch (Exception e) {
            AndonLogUtils.logDebug("upData", "Error: " + e.toString());
            showSubmitError();
            return;
        }
        if (provider == null) {
            AndonLogUtils.logDebug("upData", "Error: RequestProvider对象为空");
            showSubmitError();
            return;
        }
        final CreateRequest request = new CreateRequest();
        // Level 1 and level 2 are joined with no separator.
        request.setSubject(FeedbackCenter.getLevel1() + FeedbackCenter.getLevel2());
        request.setDescription(descriptionEdit.getText().toString());
        // Attaches every token collected in this attempt, including the log zip token.
        request.setAttachments(uploadTokens);
        request.setId(FeedbackCenter.getUserId());
        List<CustomField> fields = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the URLs with commas: ["a","b","c"] gives "a,b,c", and no uploads give an empty
        // string.
        for (int i = 0; i < contentUrls.size(); i++) {
            stringBuffer.append(contentUrls.get(i));
            if (i < contentUrls.size() - 1) {
                stringBuffer.append(",");
            }
        }
        String url = stringBuffer.toString();
        //US
        if (TextUtils.equals(FeedbackCenter.getUserNation(), "us")) {
            fields.add(new CustomField(9958089477645L, FeedbackCenter.getUserId()));//user id
            fields.add(new CustomField(9958207466381L, FeedbackCenter.getEnv()));// environment
            fields.add(new CustomField(9958311956237L, FeedbackCenter.getDeviceModel()));// device model
            fields.add(new CustomField(9958389832589L, FeedbackCenter.getFv()));// device Fv
            fields.add(new CustomField(9958390828045L, FeedbackCenter.getHv()));// device Hv
            fields.add(new CustomField(9958409636621L, FeedbackCenter.getDeviceType()));// device type
            fields.add(new CustomField(10015172287117L, "Android " + Build.VERSION.RELEASE));// android info
            fields.add(new CustomField(9958521142413L, FeedbackCenter.getLevel1()));// level 1
            fields.add(new CustomField(9958488527885L, FeedbackCenter.getLevel2()));// level 2
            fields.add(new CustomField(9959142049549L, FeedbackCenter.getAppId()));// app id
            fields.add(new CustomField(10015174499981L, Build.MODEL));// phone info
            fields.add(new CustomField(9958493392269L, FeedbackCenter.getChannel()));// channel
            fields.add(new CustomField(9958510966285L, url));// image url content
            fields.add(new CustomField(9958526504845L, FeedbackCenter.getAppVersion()));// App version
            fields.add(new CustomField(10015219362061L, FeedbackCenter.getChannel()));// channel
            fields.add(new CustomField(10042405121293L, FeedbackCenter.getMac()));// MAC address
            fields.add(new CustomField(16040705620877L, FeedbackCenter.getTicketField()));// Ticket Source Field
            request.setCustomFields(fields);
        } else if (TextUtils.equals(FeedbackCenter.getUserNation(), "europ")) {
            List<String> tags = new ArrayList<>();
            tags.add("MyVitals4_v" + FeedbackCenter.getAppVersion());
            tags.add(FeedbackCenter.getAppModel() + "_" + FeedbackCenter.getPhoneOs());
            request.setTags(tags);
            //Europ
            fields.add(new CustomField(11090083496977L, FeedbackCenter.getUserId()));//user id
            fields.add(new CustomField(11089979901969L, FeedbackCenter.getEnv()));//env
            fields.add(new CustomField(11088965073809L, FeedbackCenter.getDeviceModel()));// device model
            fields.add(new CustomField(11089110688913L, FeedbackCenter.getFv()));// device Fv
            fields.add(new CustomField(11089109532817L, FeedbackCenter.getHv()));// device Hv
            fields.add(new CustomField(11089207792529L, FeedbackCenter.getDeviceType()));//device type
            fields.add(new CustomField(11089364384785L, "Android " + Build.VERSION.RELEASE));// Android info
            fields.add(new CustomField(11089404986001L, FeedbackCenter.getLevel1()));// level 1
            fields.add(new CustomField(11089307669777L, FeedbackCenter.getLevel2()));// level 2
            fields.add(new CustomField(11088911263633L, FeedbackCenter.getAppId()));// app id
            fields.add(new CustomField(11089265682065L, Build.MODEL));// phone info
            fields.add(new CustomField(11089436751121L, FeedbackCenter.getChannel()));// channel
            fields.add(new CustomField(11089475890321L, url));// image url content
            fields.add(new CustomField(11089533293585L, FeedbackCenter.getAppVersion()));// App version
            fields.add(new CustomField(11090036682513L, FeedbackCenter.getChannel()));//Channel
            fields.add(new CustomField(11090032278929L, FeedbackCenter.getMac()));// MAC address
            fields.add(new CustomField(16040705620877L, FeedbackCenter.getTicketField()));// Ticket Source
            request.setCustomFields(fields);
        }
        // On success, when the context still exists, the form is hidden, the success view and "got
        // it" button are shown, and the device data in FeedbackCenter is cleared. On error, the
        // retry dialog is shown.
        provider.createRequest(request, new ZendeskCallback<Request>() {
            @Override
            public void onSuccess(final Request result) {
                if (getContext() != null) {
                    Gson gson = new Gson();
                    String responseJson = gson.toJson(result);
                    AndonLogUtils.logDebug("upData", "onSuccess: " + responseJson);
                    backLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    deviceNameLayout.setVisibility(View.GONE);
                    addDataLayout.setVisibility(View.GONE);
                    checkLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    gotItButton.setVisibility(View.VISIBLE);
                    dismissLoadingDialog();
                    FeedbackCenter.clearDeviceData();
                }
            }

            @Override
            public void onError(final ErrorResponse error) {
                if (getContext() != null) {
                    Gson gson = new Gson();
                    String responseJson = gson.toJson(error);
                    AndonLogUtils.logDebug("upData", "onError: " + responseJson);
                    showSubmitError();
                }
            }
        });
    }

    /**
     * Every failure in the chain ends here. Confirming the dialog repeats the reset and the whole
     * chain from the start, including the log upload.
     */
    private void showSubmitError() {
        dismissLoadingDialog();
        showNoDataDialog(new AndonHintDialog.SimpleOnHintDialogListener() {

            @Override
            public void onConfirm() {
                if (AndonKitSubmitUpDataActivity.this != null && !TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                    showLoadingDialog();
                    uploadTokens.clear();
                    contentUrls.clear();
                    logUploaded = false;
                    if (logChecked) {
                        uploadLog();
                    } else {
                        if (imageFiles.size() > 0) {
                            uploadImage();
                        } else {
                            createSupportRequest();
                        }
                    }
                }
            }

        });
    }

    /**
     * upload Image
     */
    private void uploadImage() {
        // Uploads one image per call. Each success callback either calls this method again for the
        // next image or creates the request, so the images go up one after another.
        UploadProvider provider = null;
        try {
            provider = Support.INSTANCE.provider().uploadProvider();
        } catch (Exception e) {
            AndonLogUtils.logDebug("upImg", "Error: " + e.toString());
            showSubmitError();
            return;
        }
        if (provider == null) {
            AndonLogUtils.logDebug("upImg", "Error: UploadProvider对象为空");
            showSubmitError();
            return;
        }
        // Next image index = tokens so far minus the log token. With the log sent and 3 images: tokens
        // 1→index 0, 2→1, 3→2.
        File image = imageFiles.get(uploadTokens.size() - (logUploaded ? 1 : 0));
        // Each image is uploaded under its own file name with an image/jpg type.
        final MediaType mediaType = MediaType.parse("image/jpg");
        provider.uploadAttachment(image.getName(), image, mediaType.toString(), new ZendeskCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                if (getContext() != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(result);
                    AndonLogUtils.logDebug("upImg", "onSuccess: " + json);
                    String uploadToken = result.getToken();
                    String uploadUrl = result.getAttachment().getContentUrl();
                    // The token and URL are appended together, which keeps uploadTokens and
                    // contentUrls parallel.
                    uploadTokens.add(uploadToken);
                    contentUrls.add(uploadUrl);
                    // Done when the image tokens equal the image count. With the log sent and 3 images,
                    // this happens at 4 tokens.
                    if (imageFiles.size() == uploadTokens.size() - (logUploaded ? 1 : 0)) {
                        createSupportRequest();
                    } else {
                        uploadImage();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getContext() != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(error);
                    AndonLogUtils.logDebug("upLog", "onError: " + json);
                    showSubmitError();
                }
            }
        });

    }

    /**
     * upload logs
     */
    private void uploadLogFile(File zipFile) {
        // Uploads the log zip under the name of the current day in yyyy-MM-dd form, formatted with
        // Locale.US so the digits stay ASCII.
        UploadProvider provider = null;
        try {
            provider = Support.INSTANCE.provider().uploadProvider();
        } catch (Exception e) {
            AndonLogUtils.logDebug("upLog", "Error: " + e.toString());
            showSubmitError();
            return;
        }
        if (provider == null) {
            AndonLogUtils.logDebug("upLog", "Error: UploadProvider对象为空");
            showSubmitError();
            return;
        }
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        final MediaType mediaType = MediaType.parse("application/x-zip-compressed");
        provider.uploadAttachment(currentDate + ".zip", zipFile, mediaType.toString(), new ZendeskCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                if (getContext() != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(result);
                    AndonLogUtils.logDebug("upLog", "onSuccess: " + json);
                    String uploadToken = result.getToken();
                    String uploadUrl = result.getAttachment().getContentUrl();
                    uploadTokens.add(uploadToken);
                    contentUrls.add(uploadUrl);
                    // Must be set before uploadImage runs, so that the image index and the
                    // completion check leave out the log token.
                    logUploaded = true;
                    if (imageFiles.size() == 0) {
                        createSupportRequest();
                    } else {
                        uploadImage();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getContext() != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(error);
                    AndonLogUtils.logDebug("upLog", "onError: " + json);
                    showSubmitError();
                }
            }
        });

    }

    /**
     * add image
     */
    public void showAddImgDialog() {
        // Called from the add button and from StoragePermissionListener. The selected choice goes
        // to onAddImgMethodSelected, which dismisses the dialog.
        AndonAddImgDialog dialog = new AndonAddImgDialog(getContext());
        dialog.setOnMethodSelectedListener(index -> onAddImgMethodSelected(dialog, index));
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the success view is showing, going back posts the type-200 message, as the "got it"
        // button does, before finishing.
        if (gotItButton.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new FeedbackMessageBean(200));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        } else if (v.getId() == R.id.btn_add_img) {
            showAddImgDialog();
        } else if (v.getId() == R.id.check) {
            toggleLogCheck();
        } else if (v.getId() == R.id.btn_submit) {
            submit();
        } else if (v.getId() == R.id.btn_got_it) {
            EventBus.getDefault().post(new FeedbackMessageBean(200));
            finish();
        } else if (v.getId() == R.id.rl_device_name) {
            showDeviceSelectDialog();
        }
    }

    /**
     * Any type-200 FeedbackMessageBean received on the main thread closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FeedbackMessageBean messageBean) {
        if (getContext() != null) {
            if (messageBean.getType() == 200) {
                finish();
            }
        }
    }

    /**
     * Determine whether the touch coordinates are outside the given EditText
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Also stores the focused EditText in descriptionEdit. The bounds check is strict, so a
        // touch on the edge counts as outside. For example, a view at left 0, top 100, width 300
        // and height 50 treats a touch at y 120 as inside and one at y 150 as outside.
        if (view != null && view instanceof EditText) {
            descriptionEdit = (EditText) view;
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            return !((event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom));
        }
        return false;
    }

    /**
     * click space to close keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the focused EditText, it hides the keyboard and clears focus
        // before normal dispatch. Other actions go to the window first and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (descriptionEdit != null)
                        descriptionEdit.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }

    public void pickFromGallery() {
        // Launches an ACTION_PICK on external image media; the result is handled by onPickResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageLauncher.launch(intent);
    }

}
