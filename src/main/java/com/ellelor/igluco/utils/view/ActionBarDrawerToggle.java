/*
 * Extends the legacy drawer toggle so a DrawerArrowDrawable can stand in for the static drawer
 * icon. When no arrow drawable is given, every override hands straight to the superclass.
 * Otherwise the drawer callbacks set the arrow's progress, 0 for closed and 1 for open. syncState
 * reapplies that progress, installs the arrow as the action bar's up indicator and sets the home
 * content description, the last two through reflection on ActionBar.
 */
package com.ellelor.igluco.utils.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Method;

import brivaza.androidBg.start.R;

public class ActionBarDrawerToggle extends androidx.legacy.app.ActionBarDrawerToggle {

    protected Activity activity;
    protected DrawerLayout drawerLayout;
    protected DrawerArrowDrawable drawerArrowDrawable;
    protected int openContentRes;
    protected int closeContentRes;
    protected boolean animateArrow;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerArrowDrawable, int openContentRes, int closeContentRes) {
        // R.drawable.ic_drawer becomes the superclass's icon, which is what shows on the paths
        // that defer to super when drawerArrowDrawable is null.
        super(activity, drawerLayout, R.drawable.ic_drawer, openContentRes, closeContentRes);

        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openContentRes = openContentRes;
        this.closeContentRes = closeContentRes;
        this.drawerArrowDrawable = drawerArrowDrawable;

        // Protected and set only here, so arrow animation stays on unless a subclass turns it off.
        animateArrow = true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {

        if (null == drawerArrowDrawable) {
            super.onDrawerOpened(drawerView);
            return;
        }

        if (animateArrow) {
            // Snaps to fully open at the end of the slide, then refreshes the description so it
            // matches the new state.
            drawerArrowDrawable.setProgress(1.0f);
        }

        updateHomeDescription();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

        if (null == drawerArrowDrawable) {
            super.onDrawerClosed(drawerView);
            return;
        }

        if (animateArrow) {
            drawerArrowDrawable.setProgress(0.0f);
        }

        updateHomeDescription();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

        if (null == drawerArrowDrawable) {
            super.onDrawerSlide(drawerView, slideOffset);
            return;
        }

        if (animateArrow) {
            // Flip follows the negation of drawerLayout.isDrawerOpen(Gravity.START) on every slide step.
            drawerArrowDrawable.setFlip(!drawerLayout.isDrawerOpen(Gravity.START));
            // slideOffset runs from 0 to 1 as the drawer opens, so a half-open drawer draws the
            // arrow at progress 0.5. The description is left alone while sliding and only changes
            // on open and close.
            drawerArrowDrawable.setProgress(slideOffset);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (null == drawerArrowDrawable) {
            super.onConfigurationChanged(newConfig);
            return;
        }

        // syncState re-reads the drawer state, so after a rotation the arrow, indicator and
        // description again match whether the drawer is open.
        syncState();
    }

    protected void updateHomeIndicator() {
        if (null != activity) {
            try {
                // Any failure here, including a null action bar when the method is invoked, falls
                // into the view-tree fallback below.
                Method setHomeAsUpIndicator = ActionBar.class.getDeclaredMethod("setHomeAsUpIndicator", Drawable.class);
                setHomeAsUpIndicator.invoke(activity.getActionBar(), drawerArrowDrawable);
            } catch (Exception e) {
                // 反射失败时直接替换 home 旁边的图标
                View home = activity.findViewById(android.R.id.home);
                if (null == home) {
                    return;
                }

                ViewGroup parent = (ViewGroup) home.getParent();
                int childCount = parent.getChildCount();
                // The fallback only applies when home shares its parent with exactly one other
                // view. That sibling is taken as the up indicator and gets the arrow if it is an
                // ImageView.
                if (childCount != 2) {
                    return;
                }

                View first = parent.getChildAt(0);
                View second = parent.getChildAt(1);
                View up = first.getId() == android.R.id.home ? second : first;
                if (up instanceof ImageView) {
                    ((ImageView) up).setImageDrawable(drawerArrowDrawable);
                }
            }
        }
    }

    @Override
    public void syncState() {

        if (null == drawerArrowDrawable) {
            super.syncState();
            return;
        }

        if (animateArrow) {
            // Progress is snapped to 0 or 1 from the real drawer state, which clears any mid-slide
            // value.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerArrowDrawable.setProgress(1.0f);
            } else {
                drawerArrowDrawable.setProgress(0.0f);
            }
        }

        // The indicator goes first, then the description, and both run even when animateArrow is
        // false.
        updateHomeIndicator();
        updateHomeDescription();
    }

    protected void updateHomeDescription() {
        if (null != activity && null != activity.getActionBar()) {
            try {
                Method setHomeActionContentDescription = ActionBar.class.getDeclaredMethod("setHomeActionContentDescription", int.class);
                // The description resource is chosen from drawerLayout.isDrawerOpen(Gravity.START). If the
                // method cannot be invoked, the description stays as it was.
                setHomeActionContentDescription.invoke(activity.getActionBar(), drawerLayout.isDrawerOpen(Gravity.START) ? openContentRes : closeContentRes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception ex) {
            }
        }
    }


}
