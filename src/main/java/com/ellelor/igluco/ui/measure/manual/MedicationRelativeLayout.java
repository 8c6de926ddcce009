/*
 * A custom RelativeLayout for a manual measurement screen that collects medication and exercise
 * details: a list of chosen medicines with editable doses, three on/off indicators (oral, insulin,
 * exercised) and an exercise duration row. The host activity must call setActivity before use,
 * because the medicine-name and duration rows launch activities for result through it (request
 * codes 4 and 7), and addMedicine passes it to the list adapter as its context. Results come back
 * through the public addMedicine, markExercised and resetDuration methods and the public duration
 * fields. The medicines list is shared by reference with the inner adapter, which writes typed
 * doses into its entries and removes rows, then calls updateTookStates to shrink the list and
 * reset indicators. Each indicator keeps a 0/1 state plus a flag that tells a user tap apart from
 * automatic highlighting.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.ui.measure.ChangeSportDurationActivity;
import com.ellelor.igluco.ui.measure.MedicationListActivity;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Locale;

import brivaza.androidBg.start.R;

public class MedicationRelativeLayout extends RelativeLayout implements View.OnClickListener {

    private Context             context;
    private Activity            activity;

    private TextView            medicationTxt, name1Txt;
    public TextView            unit1Txt;

    private ListView            medsList;
    private LinearLayout        medsListLin;

    private RelativeLayout      tookOralRel;
    private RelativeLayout      tookInsulinRel;
    private RelativeLayout      exercisedRel;
    private ImageView           tookOralImg;
    private ImageView           tookInsulinImg;
    private ImageView           exercisedImg;
    private TextView            tookOralTxt, tookInsulinTxt, exercisedTxt;

    private TextView            activityTxt;
    private RelativeLayout      durationRel;
    public TextView            durationTxt;

    private RelativeLayout      medsNameRel;
    private RelativeLayout      addMedsRel;
    public RelativeLayout      delMedsRel;

    private ManualInputMedicinesListAdapter   adapter;
    /**
     * Shared with every adapter built in addMedicine, so edits and removals made by the adapter
     * show up here directly; addMedicine caps it at 20 entries, each with a unique name.
     */
    public ArrayList<Data_TB_Medicine> medicines = new ArrayList<Data_TB_Medicine>();
    public EditText            medsDoseEdit;
    /**
     * Current exercise duration; sent as extras when the duration picker opens, and while either
     * value is nonzero a tap cannot switch the exercised indicator off.
     */
    public int savedDurationHour                 = 0;
    public int savedDurationMin                  = 0;

    /**
     * Each state is 0 for off (grey icon and text) or 1 for on (highlighted icon and text).
     */
    public int oralState, insulinState, exercisedState;

    /**
     * True only when the user switched the indicator on by tapping it; automatic changes from
     * addMedicine, markExercised, resetDuration and updateTookStates leave these false, and only
     * indicators with a false flag are reset automatically.
     */
    private boolean             oralSetByUser    = false;
    private boolean             insulinSetByUser = false;
    private boolean             exerciseSetByUser = false;

    public MedicationRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MedicationRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Only this constructor inflates the child layout and calls initViews; the other two leave
     * every view field unset.
     */
    public MedicationRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.medicationlinearlayout, null);
        // The inflated view must be attached before initViews, because several lookups there call
        // this layout's own findViewById and can find only children that are already added.
        addView(view);

        initViews(view);

    }

    private void initViews(View view) {

        medicationTxt = (TextView) view.findViewById(R.id.medication_txt);
        medicationTxt.setTypeface(MyApplication.regularTypeface);
        unit1Txt = (TextView) view.findViewById(R.id.unit1_txt);
        name1Txt = (TextView) view.findViewById(R.id.name1_txt);
        medsList = (ListView) view.findViewById(R.id.meds_list);
        // Design widths under 1280 shrink the label to 13sp, the unit setTextSize uses by default.
        if (MyApplication.designScreenWidth < 1280)
            name1Txt.setTextSize(13f);

        activityTxt = (TextView) findViewById(R.id.activity_txt);
        activityTxt.setTypeface(MyApplication.regularTypeface);
        durationRel = (RelativeLayout) findViewById(R.id.duration_rel);
        durationTxt = (TextView) findViewById(R.id.duration_txt);
        durationTxt.setTypeface(MyApplication.regularTypeface);
        tookOralRel = (RelativeLayout) findViewById(R.id.took_oral_img_rel);
        tookInsulinRel = (RelativeLayout) findViewById(R.id.took_insulin_img_rel);
        exercisedRel = (RelativeLayout) findViewById(R.id.exercised_img_rel);
        tookOralImg = (ImageView) findViewById(R.id.took_oral_img);
        tookInsulinImg = (ImageView) findViewById(R.id.took_insulin_img);
        exercisedImg = (ImageView) findViewById(R.id.exercised_img);
        tookOralTxt = (TextView) findViewById(R.id.tookoralmeds_txt);
        tookOralTxt.setTypeface(MyApplication.regularTypeface);
        tookInsulinTxt = (TextView) findViewById(R.id.tookinsulin_txt);
        tookInsulinTxt.setTypeface(MyApplication.regularTypeface);
        exercisedTxt = (TextView) findViewById(R.id.exercised_txt);
        medsListLin = (LinearLayout) findViewById(R.id.meds_list_lin);
        exercisedTxt.setTypeface(MyApplication.regularTypeface);
        if (MyApplication.designScreenWidth < 1280) {
            tookOralTxt.setTextSize(13f);
            tookInsulinTxt.setTextSize(13f);
            exercisedTxt.setTextSize(13f);
        }

        unit1Txt.setTypeface(MyApplication.regularTypeface);
        name1Txt.setTypeface(MyApplication.regularTypeface);

        medsNameRel = (RelativeLayout) view.findViewById(R.id.medsname1_rel);
        addMedsRel = (RelativeLayout) view.findViewById(R.id.addmeds1_rel);
        delMedsRel = (RelativeLayout) view.findViewById(R.id.delmeds1_rel);
        medsDoseEdit = (EditText) view.findViewById(R.id.medsdose1_edit);
        medsDoseEdit.setTypeface(MyApplication.regularTypeface);
        // The dose field in this fixed row cannot be edited; doses are typed into the list rows
        // built by the adapter.
        medsDoseEdit.setEnabled(false);

        // French text also gets the smaller name size, whatever the screen width.
        if (Locale.getDefault().getLanguage().equals("fr")) {
            name1Txt.setTextSize(13f);
        }

        medsNameRel.setOnClickListener(this);
        delMedsRel.setOnClickListener(this);
        tookOralRel.setOnClickListener(this);
        tookInsulinRel.setOnClickListener(this);
        exercisedRel.setOnClickListener(this);
        durationRel.setOnClickListener(this);

    }

    /**
     * Returns the same activity it was given; it must be non-null before either launching row is
     * tapped or addMedicine runs.
     */
    public Activity setActivity(Activity act) {
        this.activity = act;
        return act;
    }

    /**
     * An inner, non-static class, so row deletion can call the enclosing layout's updateTookStates
     * after changing the shared list.
     */
    public class ManualInputMedicinesListAdapter extends BaseAdapter {

        private Context                    context;
        private LayoutInflater             inflater;
        private ArrayList<Data_TB_Medicine> medicines;

        /**
         * These hold the views of whichever row getView built last; each call overwrites them, and
         * the watcher and delete listener get their own references rather than reading these
         * later.
         */
        private TextView                   nameTxt;
        private EditText                   doseEdit;
        private TextView                   unitTxt;
        private RelativeLayout             delRel;

        public ManualInputMedicinesListAdapter(Context c, ArrayList<Data_TB_Medicine> medicines) {
            this.context = c;
            inflater = LayoutInflater.from(context);
            this.medicines = medicines;
        }

        @Override
        public int getCount() {
            return this.medicines.size();
        }

        @Override
        public Object getItem(int position) {
            return medicines.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position, so it changes when an earlier row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Data_TB_Medicine currentMedicine = this.medicines.get(position);

            // Every call inflates a new row and ignores the recycled view, so each dose field gets
            // exactly one watcher, bound to this row's medicine.
            convertView = inflater.inflate(R.layout.medication_item, null);

            nameTxt = (TextView) convertView.findViewById(R.id.name1_txt);
            doseEdit = (EditText) convertView.findViewById(R.id.medsdose1_edit);
            unitTxt = (TextView) convertView.findViewById(R.id.unit1_txt);
            delRel = (RelativeLayout) convertView.findViewById(R.id.delmeds1_rel);

            nameTxt.setTextColor(Color.parseColor("#616161"));
            unitTxt.setTextColor(Color.parseColor("#616161"));

            nameTxt.setTypeface(MyApplication.regularTypeface);
            doseEdit.setTypeface(MyApplication.regularTypeface);
            unitTxt.setTypeface(MyApplication.regularTypeface);

            nameTxt.setText(currentMedicine.getName());
            // A zero dose shows an empty field; whole values drop the trailing ".0", so 5.0 shows
            // as "5" while 2.5 stays "2.5".
            if (currentMedicine.getMedicineValue() == 0)
                doseEdit.setText("");
            else if (("" + currentMedicine.getMedicineValue()).endsWith(".0"))
                doseEdit
                        .setText((("" + currentMedicine.getMedicineValue()).substring(0,
                                (currentMedicine.getMedicineValue() + "").length() - 2)));
            else
                doseEdit.setText("" + currentMedicine.getMedicineValue());

            // Type 1 (oral) is shown in mg; any other type uses the unit string resource.
            if (currentMedicine.getType() == 1) {
                unitTxt.setText("mg");
            } else {
                unitTxt.setText(context.getResources().getString(R.string.unit));
            }

            bindValueWatcher(doseEdit, currentMedicine.getType(), currentMedicine);

            delRel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position was captured when this row was bound; notifyDataSetChanged
                    // rebuilds all rows, so later deletions use fresh positions.
                    medicines.remove(position);
                    notifyDataSetChanged();

                    // Shrinks the list by one row height and switches off any indicator whose last
                    // medicine was just removed.
                    updateTookStates();

                }
            });

            AndonLogUtils.logDebug("zw", "convertView.getHeight() = " + convertView.getHeight());

            return convertView;
        }

        /**
         * On each edit the text is first reshaped, then clamped, and once the edit completes its
         * numeric value is written into the given medicine. Any setText inside these callbacks
         * starts the watcher again, so the nested pass sees the already corrected text.
         */
        public void bindValueWatcher(final EditText editText, final int type,
                final Data_TB_Medicine blood_select) {

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    formatDecimalInput(type, s, editText);
                    limitValueOnChange(type, start, s, editText);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    saveMedicineValue(type, s, editText, blood_select);

                }

            });
        }

        /**
         * Only insulin (type 2) is reshaped here. Step one keeps a single decimal digit: "12.34"
         * has two digits after the point at index 2, so it becomes "12.3" with the cursor at the
         * end. Step two turns a lone "." into "0." with the cursor after the point. Step three
         * drops anything after a leading zero that is not followed by a point, so "05" becomes
         * "0".
         */
        private void formatDecimalInput(final int type, CharSequence s, EditText editText) {
            // Set decimal places for input values.
            if (type == 2) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        editText.setText(s);
                        editText.setSelection((s.length()));
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }
        }

        /**
         * Range checks run only when the change begins at index 2 or later, so values of one or
         * two characters are never clamped here.
         */
        private void limitValueOnChange(final int type, int start, CharSequence s, EditText editText) {

            switch (type) {
                case 1:
                    // Oral dose range: 0-9999
                    if (start > 1) {

                        // Oral example: typing the fifth digit of "99999" gives start 4 and 99999
                        // > 9999, so the field is rewritten to "9999" and the cursor moves to the
                        // end.
                        float oral = Float.parseFloat(s.toString());
                        if (oral > 9999) {
                            s = String.valueOf(9999);
                            editText.setText(s);
                            editText.setSelection((editText.getText().toString().length()));
                        } else if (oral < 0) {
                            s = String.valueOf(0);
                        }
                    }
                    // Only 2 decimal places after the number point are
                    // allowed
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            editText.setText(s);
                            editText.setSelection((s.length()));
                        }
                    }

                    break;
                case 2:
                    if (start > 1) {
                        float insulin = 0;
                        // A trailing point is removed before parsing, so "12." is checked as 12.
                        if (s.toString().endsWith(".")) {
                            insulin = Float.parseFloat(s.toString().substring(0,
                                    s.toString().length() - 1));
                        } else {
                            insulin = Float.parseFloat(s.toString());
                        }
                        // The insulin cap is written as "1000.0", since String.valueOf on a double
                        // keeps one decimal.
                        if (insulin > 1000) {
                            s = String.valueOf(1000.0);
                            editText.setText(s);
                            editText.setSelection((editText.getText().toString().length()));
                        } else if (insulin < 0) {
                            s = String.valueOf(0);
                        }
                    }

                    break;
            }

        }

        /**
         * Turns the finished text into the stored dose. Oral text that fails to parse counts as 0
         * for the range check, and anything above 9999 rewrites the field to "9999"; insulin works
         * the same way with a cap of 1000. The stored value is then read back from the field's
         * current text, with an empty field stored as 0.
         */
        private void saveMedicineValue(final int type, Editable s, EditText editText,
                Data_TB_Medicine blood_select) {
            switch (type) {
                case 1:
                    float oral = 0;
                    if (s != null && !s.equals("")) {
                        try {
                            if (!s.toString().contains(".")) {
                                oral = Float.parseFloat(s.toString());
                            } else {
                                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                    oral = Float.parseFloat(s.toString().substring(0,
                                            s.toString().length() - 2));
                                } else {
                                    oral = Float.parseFloat(s.toString());
                                }
                            }
                        } catch (NumberFormatException ex) {
                            oral = 0;
                        }

                        if (oral > 9999) {
                            editText.setText(String.valueOf(9999));
                            editText.setSelection((editText.getText().toString().length()));
                        }
                        // Reads the field again rather than using the parsed value, so a clamp
                        // just above is saved as 9999.
                        if (editText.getText().toString().equals("")) {
                            blood_select.setMedicineValue(0);
                        } else {
                            try {
                                blood_select.setMedicineValue(Float.parseFloat(editText.getText()
                                        .toString()));
                            } catch (NumberFormatException ex) {
                                blood_select.setMedicineValue(0);
                            }
                        }
                    }
                    break;
                case 2:
                    float insulin = 0;
                    if (s != null && !s.equals("")) {
                        try {
                            if (s.toString().endsWith(".")) {
                                insulin = Float.parseFloat(s.toString().substring(0,
                                        s.toString().length() - 1));
                            } else {
                                insulin = Float.parseFloat(s.toString());
                            }
                        } catch (NumberFormatException ex) {

                        }
                        if (insulin > 1000) {
                            editText.setText(String.valueOf(1000.0));
                            editText.setSelection((editText.getText().toString().length()));
                        }
                        if (editText.getText().toString().equals("")) {
                            blood_select.setMedicineValue(0f);
                        } else {
                            blood_select.setMedicineValue(Float.parseFloat(editText.getText()
                                    .toString()));
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Adds a medicine unless 20 are already listed or one with the same name exists. Each new
     * entry grows the list by one 50dp row and installs a new adapter over the shared list. The
     * matching indicator is switched on even when nothing was added.
     */
    public void addMedicine(String name, String id, int type) {
        if (medicines.size() < 20) {
            boolean isSame = false;
            // Duplicates are matched by exact, case-sensitive name.
            for (int i = 0; i < medicines.size(); i++) {
                if (medicines.get(i).getName().equals(name))
                    isSame = true;
            }
            if (!isSame) {
                Data_TB_Medicine medicine = new Data_TB_Medicine();

                medicine.setNickName(id);
                medicine.setName(name);
                medicine.setType(type);

                medicines.add(medicine);

                if (medicines.size() > 0) {
                    medsListLin.setVisibility(View.VISIBLE);
                }

                // Grow the list by one 50dp row
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) medsList.getLayoutParams();
                // The list height follows the row count, 50dp per row; updateTookStates takes off
                // the same amount on each deletion, so both must use the same row height.
                int height = medsList.getHeight() + Method.dip2px(context, 50.0F);
                para.height = height;
                medsList.setLayoutParams(para);

                adapter = new ManualInputMedicinesListAdapter(activity, medicines);
                medsList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        // Hides the add row once the cap of 20 is reached; updateTookStates shows it again when a
        // deletion brings the count back under 20.
        if (medicines.size() >= 20)
            addMedsRel.setVisibility(View.GONE);

        // Type 1 switches on the oral indicator and any other type the insulin one; the user-set
        // flag stays false, so removing the last medicine of that type can switch it off again.
        if (type == 1) {
            if (oralState == 0) {
                oralState = 1;
                tookOralImg.setImageResource(R.drawable.took_oral_2);
                tookOralTxt.setTextColor(Color.parseColor("#41b5e8"));
            }
        } else {
            if (insulinState == 0) {
                insulinState = 1;
                tookInsulinImg.setImageResource(R.drawable.took_insulin_2);
                tookInsulinTxt.setTextColor(Color.parseColor("#41b5e8"));
            }
        }

    }

    /**
     * Switches the exercised indicator on without setting exerciseSetByUser, so a later
     * resetDuration can switch it off again.
     */
    public void markExercised() {
        if (exercisedState == 0) {
            exercisedState = 1;
            exercisedImg.setImageResource(R.drawable.exercised_2);
            exercisedTxt.setTextColor(Color.parseColor("#41b5e8"));
        }
    }

    /**
     * Restores the placeholder duration text in grey and zeroes the saved hours and minutes.
     */
    public void resetDuration() {
        durationTxt.setText(R.string.duration);
        durationTxt.setTextColor(Color.parseColor("#d2d2d2"));
        savedDurationHour = 0;
        savedDurationMin = 0;

        // Only an indicator that was switched on automatically is turned off; one switched on by
        // the user's tap stays on.
        if (!exerciseSetByUser && exercisedState == 1) {
            exercisedState = 0;
            exercisedImg.setImageResource(R.drawable.exercised_1);
            exercisedTxt.setTextColor(Color.parseColor("#d2d2d2"));
        }
    }

    /**
     * Called after a row is deleted: removes one 50dp row of height, restores the add row while
     * under 20 medicines, and switches off each automatically set indicator whose type no longer
     * appears in the list.
     */
    public void updateTookStates() {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) medsList.getLayoutParams();
        int height = medsList.getHeight() - Method.dip2px(context, 50.0F);
        para.height = height;
        medsList.setLayoutParams(para);

        if (medicines.size() < 20)
            addMedsRel.setVisibility(View.VISIBLE);

        // Once the user adds a medicine of a certain type (oral or
        // insulin), that type is highlighted. If the user removes all the
        // medicines associated with that type, the default image comes back.
        if (!oralSetByUser) {
            // Counts the remaining type 1 entries; the indicator is reset only when none remain
            // and it is currently on.
            int oralCount = 0;
            for (int i = 0; i < medicines.size(); i++) {
                if (medicines.get(i).getType() == 1)
                    oralCount++;
            }
            if (oralCount == 0 && oralState == 1) {
                oralState = 0;
                tookOralImg.setImageResource(R.drawable.took_oral_1);
                tookOralTxt.setTextColor(Color.parseColor("#d2d2d2"));
                oralSetByUser = false;
            }
        }
        if (!insulinSetByUser) {
            // Same check for insulin, counting only type 2 entries.
            int insulinCount = 0;
            for (int i = 0; i < medicines.size(); i++) {
                if (medicines.get(i).getType() == 2)
                    insulinCount++;
            }
            if (insulinCount == 0 && insulinState == 1) {
                insulinState = 0;
                tookInsulinImg.setImageResource(R.drawable.took_insulin_1);
                tookInsulinTxt.setTextColor(Color.parseColor("#d2d2d2"));
                insulinSetByUser = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.medsname1_rel:
                Intent intent = new Intent();
                intent.setClass(context, MedicationListActivity.class);
                // The chosen medicine comes back to the activity under request code 4.
                activity.startActivityForResult(intent, 4);
                break;
            case R.id.duration_rel:
                Intent intent2 = new Intent();
                intent2.setClass(context, ChangeSportDurationActivity.class);
                // The current duration is sent so the picker can open at the saved hours and
                // minutes; its result comes back under request code 7.
                intent2.putExtra("hour", savedDurationHour);
                intent2.putExtra("min", savedDurationMin);
                activity.startActivityForResult(intent2, 7);
                break;
            case R.id.took_oral_img_rel:

                // Tapping an off indicator switches it on and marks it user-set. Tapping an on
                // indicator switches it off only when no type 1 medicine is listed; with one oral
                // entry in the list the tap does nothing.
                int oralCount = 0;
                for (int i = 0; i < medicines.size(); i++) {
                    if (medicines.get(i).getType() == 1)
                        oralCount++;
                }
                if (oralState == 0) {
                    oralState = 1;
                    tookOralImg.setImageResource(R.drawable.took_oral_2);
                    tookOralTxt.setTextColor(Color.parseColor("#41b5e8"));
                    oralSetByUser = true;
                } else {
                    if (oralCount == 0) {
                        oralState = 0;
                        tookOralImg.setImageResource(R.drawable.took_oral_1);
                        tookOralTxt.setTextColor(Color.parseColor("#d2d2d2"));
                        oralSetByUser = false;
                    }
                }
                break;
            case R.id.took_insulin_img_rel:
                // Same toggle rule for insulin, where only type 2 entries keep the indicator on.
                int insulinCount = 0;
                for (int i = 0; i < medicines.size(); i++) {
                    if (medicines.get(i).getType() == 2)
                        insulinCount++;
                }
                if (insulinState == 0) {
                    insulinState = 1;
                    tookInsulinImg.setImageResource(R.drawable.took_insulin_2);
                    tookInsulinTxt.setTextColor(Color.parseColor("#41b5e8"));
                    insulinSetByUser = true;
                } else {
                    if (insulinCount == 0) {
                        insulinState = 0;
                        tookInsulinImg.setImageResource(R.drawable.took_insulin_1);
                        tookInsulinTxt.setTextColor(Color.parseColor("#d2d2d2"));
                        insulinSetByUser = false;
                    }
                }
                break;
            case R.id.exercised_img_rel:
                // Change the background when the user clicks on the exercise
                // icon
                if (exercisedState == 0) {
                    exercisedState = 1;
                    exercisedImg.setImageResource(R.drawable.exercised_2);
                    exercisedTxt.setTextColor(Color.parseColor("#41b5e8"));
                    exerciseSetByUser = true;
                } else {
                    // The indicator stays on while any duration is saved; for example, with 0
                    // hours and 30 minutes a tap leaves it highlighted.
                    if (savedDurationHour == 0 && savedDurationMin == 0) {
                        exercisedState = 0;
                        exercisedImg.setImageResource(R.drawable.exercised_1);
                        exercisedTxt.setTextColor(Color.parseColor("#d2d2d2"));
                        exerciseSetByUser = false;
                    }
                }

                break;
        }
    }
}
