/*
 * Shows the photos attached to a note in a grid, with a note text field, and keeps the image files
 * and media records behind them. A tap on the empty camera area or on the grid's trailing add cell
 * opens a PhotoDialog. Its buttons lead to the system photo picker, a gallery pick intent or a
 * camera capture intent, so bindActivity must run first to set the host activity and register the
 * result launchers. Picked URIs go to the OnChangListener, while handleUri and saveCapturedBitmap
 * are the entry points that store an image. Storing one crops it, writes a PNG and appends to
 * imagePathList, bitmapList and mediaList, and a cell's delete button removes that photo from all
 * three.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.manage.Bimp;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ellelor.igluco.utils.view.PhotoDialog;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import brivaza.androidBg.start.R;

public class PhotoRelativeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for the adapter, the dialogs and the input-method service lookup.
     */
    private Context context;
    /**
     * Set only by bindActivity; the camera permission check, the camera launch and keyboard hiding
     * all read it.
     */
    private Activity hostActivity;

    /**
     * cameraBg is the placeholder shown while no photo exists, and notesImgsLayout, which holds
     * the grid, replaces it once one does.
     */
    private RelativeLayout cameraBg;
    private RelativeLayout notesImgsLayout;
    private GridView gridView;
    private GridAdapter gridAdapter;

    private OnChangListener listener;
    /**
     * Pixel size of R.dimen.dp; it scales the grid width and the thumbnail mask.
     */
    private float dpSize;
    private PhotoDialog photoDialog;

    /**
     * Comma-separated file paths built by handlePickedUri; it restarts from a single path when no
     * photo was shown before.
     */
    public String imagePathsJoined = "";
    /**
     * Path of the PNG most recently named by saveCapturedBitmap; addPhotoRecord reads it to encode
     * and record that same file.
     */
    private String currentImagePath = "";

    /**
     * Serves only as the loop counter of the delete handler, which resets it to 0.
     */
    private int mediaIndex = 1;
    public EditText noteEdit;
    private TextView note_text;
    /**
     * Timestamp plus the NetTools suffix; it names the PNG file and becomes the media record's
     * file ID.
     */
    private String imageId = "";
    /**
     * imagePathList and bitmapList share indices, so entry i of each is the same photo, and a
     * delete removes the same position from both.
     */
    public List<String> imagePathList = new ArrayList<>();

    public List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Matched to photos by file path rather than by index; setMediaList can swap in the caller's
     * list, which later records are then added to.
     */
    private ArrayList<Data_TB_Media> mediaList = new ArrayList<>();


    public PhotoRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Inflates no layout; only the two-argument constructor calls initViews.
     */
    public PhotoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public PhotoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The layout is added before initViews because the note field and its label are looked up
        // through this view's own findViewById, which only finds attached children.
        View view = LayoutInflater.from(context).inflate(R.layout.photo_rel, null);
        addView(view);
        initViews(view);
    }

    /**
     * Holds no data of its own and reads the outer bitmapList on every call.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * 设置选中的position
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // One extra add cell is shown while fewer than six photos exist, e.g. 2 photos give 3
            // cells: positions 0 and 1 are photos and 2 is the add cell.
            int count = bitmapList.size();
            if (bitmapList.size() < 6) {
                count = bitmapList.size() + 1;
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The placeholder image is set only when a cell is first inflated; both branches below
            // overwrite it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_published_grida, null);
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photonull));
                holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The trailing cell acts as the add button and has no delete button. With three photos
            // it sits at position 3 and its image is hidden, so no visible add cell remains at the
            // same limit of three that the picker and onImagesPicked use.
            if (position == bitmapList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.photoadd));
                holder.deleteButton.setVisibility(View.GONE);
                if (position == 3) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(bitmapList.get(position));
                // The listener captures this cell's position and drops every media record whose
                // file path equals the path stored at that position.
                holder.deleteButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (mediaIndex = 0; mediaIndex < mediaList.size(); mediaIndex++) {
                            if (mediaList.get(mediaIndex).getFilePath().equals(imagePathList.get(position))) {
                                mediaList.remove(mediaIndex);
                            }
                        }
                        // The bitmap is recycled before removal. The path at this position is read
                        // to delete the file before imagePathList.remove shifts the later entries
                        // down.
                        bitmapList.get(position).recycle();
                        bitmapList.remove(position);
                        File file = new File(imagePathList.get(position));
                        if (file.exists()) {
                            file.delete();
                        }
                        imagePathList.remove(position);

                        // Removing the last photo swaps the grid back for the camera placeholder.
                        if(bitmapList.size() == 0){
                            notesImgsLayout.setVisibility(View.GONE);
                            cameraBg.setVisibility(View.VISIBLE);
                        }

                        // The grid is rebuilt so each cell's captured position again matches the
                        // shortened lists.
                        refreshGrid();
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public RelativeLayout deleteButton;
        }
    }

    /**
     * Receives the URIs chosen through the picker or gallery launchers.
     */
    public interface OnChangListener {
        void onImagesSelected(List<Uri> uri);
    }

    private void initViews(View view) {
        dpSize = this.getResources().getDimension(R.dimen.dp);
        cameraBg = (RelativeLayout) view.findViewById(R.id.input_result_camera_bg);
        cameraBg.setOnClickListener(this);
        gridView = (GridView) view.findViewById(R.id.noScrollgridview);
        notesImgsLayout = (RelativeLayout) view.findViewById(R.id.input_result_manualinput_notes_imgs);
        noteEdit = (EditText) findViewById(R.id.input_result_note_edit);
        noteEdit.setTypeface(MyApplication.regularTypeface);
        note_text = (TextView) findViewById(R.id.input_result_note_txt);
        note_text.setTypeface(MyApplication.regularTypeface);
    }

    /**
     * Replaces the list reference and returns that same list; invalidate only requests a redraw
     * and does not rebuild the grid.
     */
    public ArrayList<Data_TB_Media> setMediaList(ArrayList<Data_TB_Media> mediaList) {
        this.mediaList = mediaList;
        this.invalidate();
        return mediaList;
    }




    /**
     * imageId and currentImagePath set here are overwritten by saveCapturedBitmap, which names the
     * file that is actually written and joined.
     */
    public void handlePickedUri(Uri uri) {
        try {
            imageId = Method.getTimeStamp() + NetTools.getIdSuffix();
            if (!FileUtils.isFileExist("")) {
                FileUtils.createDir("");
            }
            Uri.parse(FileUtils.imageDir + imageId + ".png");
            currentImagePath = FileUtils.imageDir + imageId + ".png";

            // Sampled before saving because saveCapturedBitmap appends to bitmapList; by the time
            // joinPaths runs the list is never empty, so a second photo gives "a.png,b.png".
            boolean noPhotoShown = bitmapList.size() == 0;

            // An IOException from decoding the URI is caught below and stores nothing.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    MyApplication.getAppContext().getContentResolver(), uri);
            saveCapturedBitmap(bitmap);

            if(noPhotoShown){
                imagePathsJoined = currentImagePath;
            }else{
                imagePathsJoined = joinPaths(imagePathsJoined, currentImagePath, bitmapList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generates a fresh ID and path on every call, even when the bitmap is null.
     */
    public void saveCapturedBitmap(Bitmap bitmap) {
        imageId = Method.getTimeStamp() + NetTools.getIdSuffix();
        if (!FileUtils.isFileExist("")) {
            try {
                FileUtils.createDir("");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        currentImagePath = FileUtils.imageDir + imageId + ".png";
        // A null bitmap returns after the ID and path have changed, but before any list is
        // touched.
        if (bitmap == null) return;

        try {
            // Cuts a 120x120 square from the center. For a 1000x800 source the square starts at
            // (440, 340). A source with a side shorter than 120 px gives a square of that side.
            int side = Math.min(120, Math.min(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - side / 2, bitmap.getHeight() / 2 - side / 2, side, side);
            saveBitmapToFile(currentImagePath, bitmap1);
            // The path is added once the file is written, before addPhotoRecord reads the last
            // entry of imagePathList.
            imagePathList.add(currentImagePath);
            addPhotoRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * A FileNotFoundException is rethrown to saveCapturedBitmap, while flush and close failures
     * are only logged. PNG is lossless, so the quality value of 30 is ignored.
     */
    private void saveBitmapToFile(String filePath, Bitmap bitmap) throws IOException {
        FileOutputStream bitMapFileStream;
        bitMapFileStream = null;
        try {
            bitMapFileStream = new FileOutputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 30, bitMapFileStream);

        try {
            bitMapFileStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bitMapFileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call; the shared listeners dismiss whichever dialog photoDialog
     * holds, so it is stored before they are wired.
     */
    public void showPhotoDialog() {
        // 显示选择拍照或者相册 dialog
        photoDialog = new PhotoDialog(context);
        photoDialog.show();
        photoDialog.getCancelView().setOnClickListener(cancelListener);
        // 相册照片
        photoDialog.getPhotoView().setOnClickListener(albumListener);
        // 照相
        photoDialog.getChooseView().setOnClickListener(cameraListener);

    }

    @Override
    public void onClick(View v) {
        // Only the camera placeholder is registered with this handler, in initViews.
        switch (v.getId()) {
            case R.id.input_result_camera_bg:
                showPhotoDialog();
                break;
        }

    }

    /**
     * Stays null unless bindActivity received a ComponentActivity.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;

    // Chọn ảnh
    private void onImagesPicked(List<Uri> uris) {
        // A null list or a missing listener is logged and the selection dropped.
        if (uris == null || listener == null) {
            Log.d("PhotoPicker", "No media selected");
            return;
        }

        Log.d("PhotoPicker", "Selected URI: " + uris);
        // Caps the stored total at three, e.g. 1 stored and 4 picked gives count 2, so only the
        // first two URIs pass; with three already stored, count is 0 and an empty list is passed.
        if (imagePathList.size() + uris.size() >= 3) {
            int count =  3 - imagePathList.size();

            List<Uri> uriList = new ArrayList<>();
            for (int i = 0 ; i < count; i++) {
                uriList.add(uris.get(i));
            }
            listener.onImagesSelected(uriList);
        }
        else {
            listener.onImagesSelected(uris);
        }
    }

    private ActivityResultLauncher<Intent> pickIntentLauncher;
    // Mở đến thư viện ảnh
    private void onPickResult(ActivityResult result) {
        // Only a successful result carrying a URI is forwarded, as a one-element list that skips
        // the cap in onImagesPicked.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                listener.onImagesSelected(uris);
            }
        }
    }

    // Mở thư viện ảnh
    public void openGallery() {
        // The result arrives in onPickResult through pickIntentLauncher, so bindActivity must have
        // registered it.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntentLauncher.launch(pickPhoto);
    }

    public void handleUri(Uri uri) {
        handlePickedUri(uri);
    }

    private OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
        }
    };

    /**
     * After the BasePermission gate, a missing CAMERA grant triggers a request with code 1 instead
     * of opening the camera; the grant result goes to the host activity.
     */
    private OnClickListener cameraListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            if (BasePermission.checkCameraPermission(hostActivity)) {
                // 检查是否有该权限
                if (ContextCompat.checkSelfPermission(hostActivity,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限,申请权限。
                    ActivityCompat.requestPermissions(hostActivity,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {
                    openCamera();
                }
            }
        }
    };

    public void openCamera() {
        try {
            // The temporary directory under external storage is created if missing, and only when
            // Method.hasSdcard reports a card.
            String filesPath = Environment.getExternalStorageDirectory()
                    .getPath() + "/tempImage/";
            boolean hasSdcard = Method.hasSdcard();

            if (hasSdcard) {
                File tmpDir = new File(filesPath);
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }


                // Set to 1 once a specific camera app's activity is launched; while it stays 0,
                // the generic capture intent is used.
                int i = 0;
                try {
                    // 判断三星手机
                    PackageInfo packageInfo = hostActivity.getPackageManager().getPackageInfo("com.sec.android.app.camera", 0);
                    if (packageInfo.packageName != null) {
                        PackageManager pm = hostActivity.getPackageManager();
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        mainIntent.setPackage(packageInfo.packageName);
                        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
                        // The first launcher activity of that package becomes the explicit
                        // component of the capture intent, started with request code 16.
                        ResolveInfo ri = list.iterator().next();
                        if (ri != null) {
                            i = 1;
                            String packageName = ri.activityInfo.packageName;
                            String className = ri.activityInfo.name;
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // 指定由该相机应用的Activity拍照
                            intent.setComponent(new ComponentName(packageName, className));
                            hostActivity.startActivityForResult(intent, 16);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logInfo("hss", "1.take photos exception " + e);
                    }
                }

                try {
                    // 判断摩托罗拉手机
                    PackageInfo packageInfo = hostActivity.getPackageManager().getPackageInfo("com.motorola.camera", 0);
                    if (packageInfo.packageName != null) {
                        PackageManager pm = hostActivity.getPackageManager();
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        mainIntent.setPackage(packageInfo.packageName);
                        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
                        ResolveInfo ri = list.iterator().next();
                        if (ri != null) {
                            i = 1;
                            String packageName = ri.activityInfo.packageName;
                            String className = ri.activityInfo.name;
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            intent.setComponent(new ComponentName(packageName, className));
                            hostActivity.startActivityForResult(intent, 16);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logInfo("hss", "2.take photos exception " + e);
                    }
                }
                // Also uses request code 16, so the host activity handles each camera path's
                // result the same way.
                if (i == 0) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    hostActivity.startActivityForResult(intent,
                            16);
                }
            } else {
                // Shown when Method.hasSdcard reports no card; any other exception in the method
                // is caught below.
                Toast.makeText(hostActivity, getResources()
                        .getString(R.string.user_userinfo_nosdcard), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes the file, re-encodes it as PNG at full quality and returns Base64 with the DEFAULT
     * flag, which inserts line breaks.
     */
    public static String encodeImageToBase64(String file){
        String encodedString = "";
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] byte_arr = bos.toByteArray();
            encodedString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
        }
        catch (Exception e){
            // 编码失败时返回空字符串
        }
        return encodedString;

    }

    /**
     * Called right after a path is appended. It loads that last path, masks it to 480 by 480 for
     * the grid and then builds the upload record.
     */
    public void addPhotoRecord() {
        Bitmap bitmap = Bimp.loadBitmap(imagePathList.get(imagePathList.size() - 1));
        Bitmap bitmap1 = Bimp.maskBitmap(480, 480, bitmap, (int) (1.6F * dpSize));
        bitmapList.add(bitmap1);
        cameraBg.setVisibility(View.GONE);
        notesImgsLayout.setVisibility(View.VISIBLE);
        refreshGrid();

        Data_TB_Media tbMedia = new Data_TB_Media();

        long nowTime = Method.getTimeStamp();
        // Encodes the same file that was just listed, since saveCapturedBitmap set both from
        // currentImagePath.
        String file = encodeImageToBase64(currentImagePath);
        tbMedia.setChangeType(1);
        tbMedia.setFile(file);
        tbMedia.setFileType(1);
        tbMedia.setLastChangeTime(nowTime);
        tbMedia.setPhoneCreateTime(nowTime);
        tbMedia.setFileID(imageId);
        tbMedia.setFilePath(currentImagePath);
        mediaList.add(tbMedia);
    }

    /**
     * Returns newPath alone for an empty list, otherwise "current,newPath".
     */
    public String joinPaths(String current, String newPath, List<Bitmap> bitmapList) {
        if(bitmapList.size() == 0){
            return newPath;
        }
        return current + "," + newPath;
    }

    public void refreshGrid() {
        // A new adapter is built on each call. The width is (int)(9.4·dp)·4, e.g. dp 3 gives 28·4
        // = 112 px, with column width 112/5 = 22 px over 3 columns.
        gridAdapter = new GridAdapter(context);
        gridAdapter.setSelectedPosition(0);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = (int) (9.4F * dpSize) * 4;
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(params.width / 5);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(3);
        gridView.setAdapter(gridAdapter);
        gridView.setSelector(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // 必须要先隐藏键盘
                if (hostActivity.getCurrentFocus() == null || hostActivity.getCurrentFocus().getWindowToken() == null) {
                } else {
                    ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(hostActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Only the add cell opens the dialog, and only while external storage is mounted;
                // photo cells react only through their delete buttons.
                if (position == bitmapList.size()) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // 显示选择拍照或者相册 dialog
                        photoDialog = new PhotoDialog(context);
                        photoDialog.show();
                        photoDialog.getCancelView().setOnClickListener(cancelListener);
                        // 相册照片
                        photoDialog.getPhotoView().setOnClickListener(albumListener);
                        // 照相
                        photoDialog.getChooseView().setOnClickListener(cameraListener);
                    }
                }
            }
        });
    }

    /**
     * Uses the system photo picker when available, otherwise the ACTION_PICK gallery intent.
     */
    private OnClickListener albumListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            if(ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)){
                pickMediaLauncher.launch(
                        new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                .build());
            }
            else {
                openGallery();
            }
        }
    };


    /**
     * Registers both launchers, which AndroidX allows only before the activity is started. A plain
     * Activity leaves them null, and the picker contract allows at most 3 images.
     */
    public Activity bindActivity(Activity activity){
        this.hostActivity = activity;

        if (activity instanceof ComponentActivity) {
            ComponentActivity ca = (ComponentActivity)activity;
            PhotoRelativeLayout nR = this;
            pickMediaLauncher =
                    ca.registerForActivityResult(
                            new ActivityResultContracts.PickMultipleVisualMedia(3),
                            uris -> nR.onImagesPicked(uris)
                    );

            pickIntentLauncher = ca.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> nR.onPickResult(result)
            );
        }

        return activity;
    }




    /**
     * The listener receives every picked URI list; onImagesPicked drops selections while it is
     * unset.
     */
    public void setChangBack(OnChangListener listener) {
        this.listener = listener;
    }
}
