package com.ellelor.communication.manager;

/**
 * Stand-in for the body-composition calculation of the HS2S scale (visceral fat grade and
 * physical age from gender, age, height, weight and the scale's impedance value). Its formulas are
 * device science that no file of this tree holds and no served package offers, so nothing is
 * calculated: both results are null, and the scale's records carry no such fields.
 */
public class BodyFitManager {

    private static final BodyFitManager INSTANCE = new BodyFitManager();

    public static BodyFitManager getInstance() {
        return INSTANCE;
    }

    public void calculate(int gender, int age, int height, float weight, int impedance) {
    }

    public String getVisceralFatGrade() {
        return null;
    }

    public String getPhysicalAge() {
        return null;
    }
}
