/*
 * Runs the welcome screen: a looping four-phase show of sliding panels and fading colours, with
 * buttons that lead to sign-up or login. onCreate builds the views and animators, attaches a start
 * listener to each background animator, and posts startAnimationCycle 1500 ms later. Each listener
 * waits 3000 ms after its animator starts, then slides the next panel in, slides the previous one
 * out, and starts the next pair of colour animators. The fourth listener leads back to the first,
 * so the cycle repeats until onDestroy clears animationsRunning, which every delayed step checks
 * before acting.
 */
package com.ellelor.igluco.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.signup.UserLoginActivity;
import com.ellelor.igluco.ui.signup.UserRegisterActivity;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class UserWelcomeActivity extends BaseActivityCommon implements View.OnClickListener {
    private LinearLayout backgroundLayout, fishLayout, birdLayout, welcome3Layout, welcome4Layout;
    private TextView welcomeText2, welcomeText3, welcomeText4, welcomeText5;
    private LinearLayout userSignupLoginLayout;
    private RelativeLayout loginLayout, signupLayout;
    private TextView signupText, loginText;

    /**
     * Chained by colour: each animator ends on the colour the next one starts from, and the fourth
     * returns to the first's start colour, so the loop has no visible jump.
     */
    private ValueAnimator bgColorAnimator1, bgColorAnimator2, bgColorAnimator3, bgColorAnimator4;
    /**
     * Same chain for the button strip, started in step with the matching background animator.
     */
    private ValueAnimator buttonColorAnimator1, buttonColorAnimator2, buttonColorAnimator3, buttonColorAnimator4;
    private Animation slideInAnimation, slideOutAnimation;
    /**
     * Every delayed step and startAnimationCycle test this flag, so steps already waiting in the
     * handler do nothing once it is false.
     */
    private boolean animationsRunning = true;
    /**
     * Bound to the main looper, so posted steps run on the UI thread, where the views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //初始化布局内的控件
    private void init() {
        backgroundLayout = findViewById(R.id.welcomebg);
        // Same colour as the start of bgColorAnimator1, so the first fade begins without a jump.
        backgroundLayout.setBackgroundColor(Color.parseColor("#b5ddb4"));

        fishLayout = findViewById(R.id.imageview_main_fish);
        birdLayout = findViewById(R.id.imageview_main_bird);

        welcome3Layout = findViewById(R.id.welcome_3);
        welcome4Layout = findViewById(R.id.welcome_4);
        welcomeText2 = findViewById(R.id.welcome_textview2);
        welcomeText3 = findViewById(R.id.welcome_textview3);
        welcomeText4 = findViewById(R.id.welcome_textview4);
        welcomeText5 = findViewById(R.id.welcome_textview5);

        userSignupLoginLayout = findViewById(R.id.user_signup_login);
        loginLayout = findViewById(R.id.login);
        signupLayout = findViewById(R.id.signup);
        signupText = findViewById(R.id.signup_txt);
        loginText = findViewById(R.id.login_txt);

        // Only Arabic and Spanish system languages get the two button labels shrunk to 18 sp.
        if (Locale.getDefault().getLanguage().equals("ar") || Locale.getDefault().getLanguage().equals("es")) {
            signupText.setTextSize(18);
            loginText.setTextSize(18);
        }

        loginLayout.setOnClickListener(this);
        signupLayout.setOnClickListener(this);

        // Matches the start colour of buttonColorAnimator1 for the same reason as the background.
        userSignupLoginLayout.setBackgroundColor(0xFF9CC69B);  //这里是设置初始值

        welcomeText2.setTypeface(MyApplication.regularTypeface);
        welcomeText3.setTypeface(MyApplication.regularTypeface);
        welcomeText4.setTypeface(MyApplication.regularTypeface);
        welcomeText5.setTypeface(MyApplication.regularTypeface);
        signupText.setTypeface(MyApplication.regularTypeface);
        loginText.setTypeface(MyApplication.regularTypeface);

        // 背景颜色动画设置
        bgColorAnimator1 = ObjectAnimator.ofInt(
                backgroundLayout,
                "backgroundColor",
                0xFFB5DDB4, 0xFFBBE6DE
        );
        bgColorAnimator1.setDuration(3000);
        // ArgbEvaluator blends each colour channel separately; the default int evaluator would
        // interpolate the packed value as one number and pass through unrelated colours.
        bgColorAnimator1.setEvaluator(new ArgbEvaluator());

        bgColorAnimator2 = ObjectAnimator.ofInt(
                backgroundLayout,
                "backgroundColor",
                0xFFBBE6DE, 0xFFFAD15D
        );
        bgColorAnimator2.setDuration(3000);
        bgColorAnimator2.setEvaluator(new ArgbEvaluator());

        bgColorAnimator3 = ObjectAnimator.ofInt(
                backgroundLayout,
                "backgroundColor",
                0xFFFAD15D, 0xFFF4BEA8
        );
        bgColorAnimator3.setDuration(3000);
        bgColorAnimator3.setEvaluator(new ArgbEvaluator());

        bgColorAnimator4 = ObjectAnimator.ofInt(
                backgroundLayout,
                "backgroundColor",
                0xFFF4BEA8, 0xFFB5DDB4
        );
        bgColorAnimator4.setDuration(3000);
        bgColorAnimator4.setEvaluator(new ArgbEvaluator());

        // 按钮背景颜色动画设置
        buttonColorAnimator1 = ObjectAnimator.ofInt(
                userSignupLoginLayout,
                "backgroundColor",
                0xFF9CC69B, 0xFF8CD5CD
        );
        buttonColorAnimator1.setDuration(3000);
        buttonColorAnimator1.setEvaluator(new ArgbEvaluator());

        buttonColorAnimator2 = ObjectAnimator.ofInt(
                userSignupLoginLayout,
                "backgroundColor",
                0xFF8CD5CD, 0xFFF2C443
        );
        buttonColorAnimator2.setDuration(3000);
        buttonColorAnimator2.setEvaluator(new ArgbEvaluator());

        buttonColorAnimator3 = ObjectAnimator.ofInt(
                userSignupLoginLayout,
                "backgroundColor",
                0xFFF2C443, 0xFFF2AF93
        );
        buttonColorAnimator3.setDuration(3000);
        buttonColorAnimator3.setEvaluator(new ArgbEvaluator());

        // 按钮背景颜色动画设置
        buttonColorAnimator4 = ObjectAnimator.ofInt(
                userSignupLoginLayout,
                "backgroundColor",
                0xFFF2AF93, 0xFF9CC69B
        );
        buttonColorAnimator4.setDuration(3000);
        buttonColorAnimator4.setEvaluator(new ArgbEvaluator());
    }

    //初始化滑动动画
    private void initSlideAnimations() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels. With 1080, a view slides in from 2160 px right of its place and out to
        // 2160 px left, so it starts and ends fully off screen.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        slideInAnimation = new TranslateAnimation(
                screenWidth * 2, 0, 0, 0);  //控制位移的动画
        slideInAnimation.setDuration(1500);
        slideOutAnimation = new TranslateAnimation(
                0, -screenWidth * 2, 0, 0);
        slideOutAnimation.setDuration(1500);
    }

    //启动动画循环
    private void startAnimationCycle() {
        // The first phase is posted with a delay, so this check stops it if the screen was
        // destroyed in the meantime.
        if (!animationsRunning) {
            return;
        }
        slideInLayout(birdLayout);
        slideOutLayout(fishLayout);

        // Hides both text panels so the bird panel is the only one shown in the first phase.
        welcome3Layout.setVisibility(View.GONE);
        welcome4Layout.setVisibility(View.GONE);

        // Starting bgColorAnimator1 fires its listener, which schedules phase two 3000 ms later.
        bgColorAnimator1.start();
        buttonColorAnimator1.start();
    }

    //滑入
    private void slideInLayout(LinearLayout layout) {
        // The same Animation object serves every slide-in; the view is made visible right after
        // the animation is set on it.
        layout.startAnimation(slideInAnimation);   //控制位移的动画
        layout.setVisibility(View.VISIBLE);  //将可视属性设为可见
    }

    //滑出
    private void slideOutLayout(LinearLayout layout) {
        layout.startAnimation(slideOutAnimation);
        // The view is hidden right after its animation starts; the parent keeps drawing a child
        // with a running animation as it becomes GONE, so the slide-out is still seen.
        layout.setVisibility(View.GONE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is measured without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //全屏
        setContentView(R.layout.activity_userwelcome);

        init();
        initSlideAnimations();
        // Resets two application-wide flags each time this screen is created.
        MyApplication.isStripChangedToGdh = false;
        MyApplication.isStripChangedToGod = false;

        animationsRunning = true;
        // The runnable runs later on the same main looper, so the listeners below are attached
        // before any animator starts.
        handler.postDelayed(UserWelcomeActivity.this::startAnimationCycle, 1500);

        // 监听动画开始
        bgColorAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(() -> {
                    if (animationsRunning) {
                        fishLayout.setVisibility(View.GONE);  //FishImageViewSrc->invisible;
                        welcome4Layout.setVisibility(View.GONE);

                        slideInLayout(welcome3Layout);
                        slideOutLayout(birdLayout);

                        bgColorAnimator2.start();
                        buttonColorAnimator2.start();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Phase three: the fourth welcome panel replaces the third, and both pictures stay hidden.
        bgColorAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(() -> {
                    if (animationsRunning) {
                        slideInLayout(welcome4Layout);
                        slideOutLayout(welcome3Layout);

                        fishLayout.setVisibility(View.GONE);  //FishImageViewSrc->invisible;
                        birdLayout.setVisibility(View.GONE);   //BirdImageViewSrc->invisible;

                        bgColorAnimator3.start();
                        buttonColorAnimator3.start();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Phase four: the fish panel slides in as the fourth welcome panel leaves.
        bgColorAnimator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(() -> {
                    if (animationsRunning) {
                        slideInLayout(fishLayout);
                        slideOutLayout(welcome4Layout);

                        birdLayout.setVisibility(View.GONE);
                        welcome3Layout.setVisibility(View.GONE);  //Welcome3->invisible;

                        bgColorAnimator4.start();
                        buttonColorAnimator4.start();
                    }
                }, 3000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Closes the loop by repeating the steps of startAnimationCycle; its running check is
        // replaced by the check inside the posted step.
        bgColorAnimator4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(() -> {
                    if (animationsRunning) {
                        slideInLayout(birdLayout);
                        slideOutLayout(fishLayout);

                        welcome3Layout.setVisibility(View.GONE);  //Welcome3->invisible;
                        welcome4Layout.setVisibility(View.GONE);  //Welcome4->invisible;

                        bgColorAnimator1.start();
                        buttonColorAnimator1.start();
                    }

                }, 3000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cleared first so any step still waiting in the handler skips its work when it runs.
        animationsRunning = false;

        if (bgColorAnimator1 != null) {
            // The AnimatorListeners added in onCreate act only in onAnimationStart, so stopping
            // the animators here schedules no new step.
            bgColorAnimator1.removeAllUpdateListeners();
            bgColorAnimator1.cancel();
            bgColorAnimator1.end();
        }
        if (bgColorAnimator2 != null) {
            bgColorAnimator2.removeAllUpdateListeners();
            bgColorAnimator2.cancel();
            bgColorAnimator2.end();
        }
        if (bgColorAnimator3 != null) {
            bgColorAnimator3.removeAllUpdateListeners();
            bgColorAnimator3.cancel();
            bgColorAnimator3.end();
        }
        if (bgColorAnimator4 != null) {
            bgColorAnimator4.removeAllUpdateListeners();
            bgColorAnimator4.cancel();
            bgColorAnimator4.end();
        }

        if (buttonColorAnimator1 != null) {
            buttonColorAnimator1.removeAllUpdateListeners();
            buttonColorAnimator1.cancel();
            buttonColorAnimator1.end();
        }
        if (buttonColorAnimator2 != null) {
            buttonColorAnimator2.removeAllUpdateListeners();
            buttonColorAnimator2.cancel();
            buttonColorAnimator2.end();
        }
        if (buttonColorAnimator3 != null) {
            buttonColorAnimator3.removeAllUpdateListeners();
            buttonColorAnimator3.cancel();
            buttonColorAnimator3.end();
        }
        if (buttonColorAnimator4 != null) {
            buttonColorAnimator4.removeAllUpdateListeners();
            buttonColorAnimator4.cancel();
            buttonColorAnimator4.end();
        }

        // Stops the shared slide animations on any panel still moving.
        slideInAnimation.cancel();
        slideOutAnimation.cancel();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // Each button opens its screen and finishes this one, so going back from there does not
        // return to the welcome animation.
        if (id == R.id.signup) {
            intent = new Intent(UserWelcomeActivity.this, UserRegisterActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.login) {
            intent = new Intent(UserWelcomeActivity.this, UserLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 监听物理返回键
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the screen and then ends the whole process with System.exit(0), so
                // for this key the call after the switch is never reached.
                finish();
                System.exit(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
