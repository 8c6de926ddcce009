/*
 * Lets the user type a medicine name, pick oral (type 1) or insulin (type 2), and save it. Saving
 * writes a new Data_TB_Medicine row into "TB_Medicine" through DataBaseTools, then hands the name,
 * an empty nickname and the type back to the calling screen with setResult. onCreate must build
 * dataBaseTools and call initViews before any click can arrive, and it prefills the name field
 * from the caller's "MedicineName" extra. The medicineType field is the state shared between the
 * two check rows and the save handler.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.MaterialDialog;

import brivaza.androidBg.start.R;

public class AddMedicineActivity extends BaseActivityCommon implements View.OnClickListener {


    private TextView selectText,oralText,insulinText;

    private RelativeLayout checkOneLayout;
    private RelativeLayout checkTwoLayout;

    private ImageView oralCheckImage;
    private ImageView insulinCheckImage;
    private EditText medicineNameEdit;

    private RelativeLayout updateLayout;
    private RelativeLayout cancelLayout;

    private MaterialDialog messageDialog; // 提示对话框

    private View dividerLine; // 分隔线

    /**
     * Starts at 1, so the oral row is drawn as checked when the screen opens; only the two check
     * rows change it, and the save handler writes it both into the record and into the
     * "MedicineType1" result extra.
     */
    private int medicineType = 1; // 1是口服、2是胰岛素
    /**
     * Stays null until onCreate creates it, so the save branch of onClick depends on onCreate
     * having run first.
     */
    private DataBaseTools dataBaseTools = null;

    /**
     * Looks up every view and draws the check images from the current medicineType, using check_2
     * for the chosen row and check_1 for the other. It then registers this activity as the click
     * handler for both check rows and both buttons.
     */
    private void initViews() {

        selectText = (TextView) findViewById(R.id.select_txt);
        oralText = (TextView) findViewById(R.id.oral_txt);
        insulinText = (TextView) findViewById(R.id.insulin_txt);

        checkOneLayout = (RelativeLayout) findViewById(R.id.check1_rel);
        checkTwoLayout = (RelativeLayout) findViewById(R.id.check2_rel);

        oralCheckImage = (ImageView) findViewById(R.id.oral_check_img);
        insulinCheckImage = (ImageView) findViewById(R.id.insulin_check_img);
        dividerLine = (View) findViewById(R.id.line2);

        medicineNameEdit = (EditText) findViewById(R.id.medname_edit);

        updateLayout = (RelativeLayout) findViewById(R.id.update_rel);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_rel);


        if (medicineType == 1) {
            oralCheckImage.setImageResource(R.drawable.check_2);
            insulinCheckImage.setImageResource(R.drawable.check_1);
        } else {
            oralCheckImage.setImageResource(R.drawable.check_1);
            insulinCheckImage.setImageResource(R.drawable.check_2);
        }
        selectText.setTypeface(MyApplication.regularTypeface);
        oralText.setTypeface(MyApplication.regularTypeface);
        insulinText.setTypeface(MyApplication.regularTypeface);
        medicineNameEdit.setTypeface(MyApplication.regularTypeface);

        checkOneLayout.setOnClickListener(this);
        checkTwoLayout.setOnClickListener(this);

        updateLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // Switches the divider under the name field between two colours as the field gains or
        // loses focus.
        medicineNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    dividerLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                }else{
                    dividerLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
                }
            }
        });
    }

    /**
     * 显示提示信息
     */
    public void showMessageDialog(String message) {
        // Builds a new dialog on each call and stores it in the field, so the OK button always
        // dismisses the dialog that was shown last.
        messageDialog = new MaterialDialog(this);
        String okButtonTxt = "OK";
        messageDialog.setMessageText(message);
        messageDialog.addFirstButtonText(okButtonTxt, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check1_rel:
                // Leaves the images alone when oral is already chosen, so only a real change of
                // selection redraws the icons.
                if (medicineType != 1) {
                    medicineType = 1;
                    oralCheckImage.setImageResource(R.drawable.check_2);
                    insulinCheckImage.setImageResource(R.drawable.check_1);
                }
                break;
            case R.id.check2_rel:
                if (medicineType != 2) {
                    medicineType = 2;
                    oralCheckImage.setImageResource(R.drawable.check_1);
                    insulinCheckImage.setImageResource(R.drawable.check_2);
                }
                break;
            case R.id.update_rel: // 保存
                // peekDecorView can return null before the window decor exists, so the soft
                // keyboard is hidden only when there is a window token to pass.
                View view1 = getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 隐藏软键盘
                    inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                // Only an exactly empty string is rejected, so a name made only of spaces is still
                // saved; the rejection path shows the no_medicine string in a dialog and keeps the
                // screen open.
                if (!medicineNameEdit.getText().toString().equals("")) {

                    Data_TB_Medicine medicine = new Data_TB_Medicine();
                    // Each saved record gets the current timestamp as its creation time, change
                    // type 1, recently-used flag 1 and an empty nickname, together with the typed
                    // name and the selected type.
                    long createTime = Method.getCurrentTimeStamp();
                    medicine.setChangeType(1);
                    medicine.setCreateTime(createTime);
                    medicine.setName(medicineNameEdit.getText().toString());
                    medicine.setIsRecentlyUsed(1);
                    medicine.setType(medicineType);
                    medicine.setNickName("");
                    dataBaseTools.addData("TB_Medicine", medicine);

                    // The caller receives the name under "MedicineName1", the empty nickname under
                    // "MedicineNickName1" and the type under "MedicineType1", all read from the
                    // same state that was just stored.
                    Intent addBack = new Intent(); // 使用Intent携带数据并跳转到onActivityResult
                    addBack.putExtra("MedicineName1", medicineNameEdit.getText().toString());
                    addBack.putExtra("MedicineNickName1", "");
                    addBack.putExtra("MedicineType1", medicineType);
                    setResult(RESULT_OK, addBack);
                    finish();
                } else {
                    showMessageDialog(getResources().getString(R.string.no_medicine));
                }
                break;
            case R.id.cancel_rel:
                View v1 = getWindow().peekDecorView();
                if (v1 != null) {
                    InputMethodManager inputManger = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE); // 隐藏软键盘
                    inputManger.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmedicine);

        // The helper is created once per activity instance, before initViews and before any click
        // can reach the save branch.
        if(dataBaseTools == null) {
            dataBaseTools = new DataBaseTools(this);
        }

        initViews();

        Intent intent = getIntent();
        // The caller must pass a non-null "MedicineName" extra, because its length is read to put
        // the cursor after the prefilled text.
        medicineNameEdit.setText(intent.getStringExtra("MedicineName"));
        medicineNameEdit.setSelection(intent.getStringExtra("MedicineName").length());

        // Returns true only for key events carrying the Enter key, which consumes them. Editor
        // actions that arrive with a null event, or with any other key, return false and keep
        // their default handling.
        medicineNameEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }
}
