/*
 * Drives a floating teleprompter window: show() reads the saved Setting, rebuilds the "win"
 * FloatWindow through setWin(), fills it with the script text and attaches a speech recognizer
 * whose partial results move a red highlight and the scroll position. Playback runs in one of two
 * modes chosen by isAuto: a timed ScrollRunnable that steps the ScrollView once per second, or
 * speech following through auto() and gundong(), which also deducts the user's remaining time
 * every 15 seconds. The play button runs a five-step countdown in animation() before play(), and
 * close() and stop() end either mode. Window size and position are clamped to the screen, applied
 * through setWinSize() and saved back to the Setting when a non-fullscreen window is dismissed.
 * setAlert() offers to stop playback once a recognizer event arrives more than five minutes after
 * the last progress.
 */
package com.dratetec.dratetec.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.raltenia.core.http.HttpBaseCallBack;
import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.dratetec.dratetec.BaseApplication;
import com.dratetec.dratetec.MainActivity;
import com.dratetec.dratetec.R;
import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.bean.Setting;
import com.dratetec.dratetec.bean.User;
import com.dratetec.dratetec.model.DBApi;
import com.dratetec.dratetec.model.HttpServiceApi;
import com.dratetec.dratetec.util.FindUtil;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowUtil {
    SweetAlertDialog sweetAlertDialog ;
    private Ci ci;
    private Setting setting;
    /**
     * True while playback runs; close() and stop() clear it, the play button reads it to choose
     * between close() and the countdown, and the recognizer listener restarts recognition on
     * asr.exit only while it is set.
     */
    private boolean isStart = false;

    /**
     * Pixels moved per ScrollRunnable step; setWin() replaces this default with setting.win_sd.
     */
    private int scrollStep = 100;
    /**
     * True selects timed scrolling, false selects speech following; setWin() sets it to the
     * opposite of setting.auto==1 and forces it true for a windowed (non-heiping) display.
     */
    private boolean isAuto = false;
    /**
     * Parameter JSON sent with every asr.start, both from play() and from the restart on asr.exit.
     */
    private String json = "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1537}";


    private Timer timer = new Timer();
    /**
     * Resolved when the instance is built, so BaseApplication.context must already be set before
     * getInstant() is first called.
     */
    private WindowManager wm = (WindowManager) BaseApplication.context.getSystemService(Context.WINDOW_SERVICE);


    int ScreenW;
    int ScreenH;
    /**
     * Time of the last progress: set on construction, when speech playback starts and when a
     * highlight advances; the recognizer listener opens setAlert() once an event arrives more than
     * five minutes later.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * Character offset in the script up to which the red highlight reaches; auto() matches only
     * text after it and only moves it forward, since an accepted step is at least 0.
     */
    private int nowgl = 0;
    /**
     * Timed-scroll step: moves the text by scrollStep, then reposts itself after one second until
     * an end is reached; play() posts it, and close() or a switch to speech mode removes it.
     */
    private Runnable ScrollRunnable = new Runnable(){
        public void run(){
            ScrollView win_scroll =  view.findViewById(R.id.win_scroll);
            TextView win_content=  view.findViewById(R.id.win_content);
            // Content height minus viewport height; when the text fits (zero or less) the step
            // does nothing and is not reposted.
            int maxScroll = win_content.getMeasuredHeight() - win_scroll.getHeight();

            if (maxScroll > 0) {
                // Flipped text (heiping and jingxiang both 1) starts at the bottom, so reading
                // advances by lowering scrollY; otherwise scrollY grows.
                if((setting.heiping==1&&setting.jingxiang==1)) {
                    scrollToPosition(win_scroll, win_scroll.getScrollX(), win_scroll.getScrollY()- scrollStep);
                }else {
                    scrollToPosition(win_scroll, win_scroll.getScrollX(), win_scroll.getScrollY() + scrollStep);
                }
                // Flipped text ends at scroll 0. Ending means not reposting: interrupting the
                // main thread would break its later waits.
                if(win_scroll.getScrollY()==0&&setting.heiping==1&&setting.jingxiang==1){
                    return;
                }
                // ScrollView clamps scroll positions to its child, so the position can land
                // exactly on 0 or maxScroll and these equality tests can match.
                if (win_scroll.getScrollY() == maxScroll) {
                    // In flipped mode maxScroll is where reading starts (show() scrolls there), so
                    // reaching it is not an end and the step keeps repeating; for unflipped text
                    // it is the end.
                    if ((setting.heiping==1&&setting.jingxiang==1)) {
                        handler.postDelayed(this, 1000);
                    } else {
                        return;
                    }
                } else {
                    // The one-second delay equals the animation length in scrollToPosition(), so
                    // each step starts roughly when the previous one finishes.
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Bound to the Looper of the thread that builds the instance; the scroll steps, the flipped
     * initial scroll and the alert countdown all run through it and touch views, so the instance
     * has to be built on the main thread.
     */
    private Handler handler = new Handler();


    /**
     * 消息管理类
     */
    private EventManager asr;
    /**
     * Passed to the FloatWindow builder; both outcomes are only logged.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d(TAG, "onFail");
        }
    };

    private static final String TAG = "aaaaaa";
    private static FloatWindowUtil floatWindowUtil;
    private View view;

    /**
     * Clears the static reference before the null test, so every call builds a fresh instance and
     * makes it the one that show() and setWin() reach through floatWindowUtil; call show() on the
     * instance just returned.
     */
    public static FloatWindowUtil getInstant() {
        floatWindowUtil =null;
        if (floatWindowUtil == null) {
            floatWindowUtil = new FloatWindowUtil();

        }
        return floatWindowUtil;
    }

    /**
     * Order matters: the saved Setting is loaded, any earlier "win" window is destroyed, setWin()
     * builds a new view and window, and only then is the view filled and the recognizer listener
     * attached. The recognizer is created once per instance and gets a new listener on each call.
     */
    public void show(Ci ci) {
        floatWindowUtil.setting= DBApi.getSetting();
        // The tag "win" is reused by setWin(), so an existing window under it is destroyed first;
        // errors from that are swallowed.
        if(FloatWindow.get("win")!=null){
            try {
                FloatWindow.destroy("win");
            }catch (Throwable e){

            }
        }
        floatWindowUtil.setWin();
        FloatWindow.get("win").show();
        // setWin() clears jingxiang unless heiping is 1, so this runs only for flipped full-screen
        // text: it moves the view to maxScroll, where the flipped text begins. It is posted rather
        // than run here, so the heights are read in a later main-loop pass than the one that
        // showed the window.
        if(setting.jingxiang==1){
            handler.post(new Runnable(){
                public void run(){
                    ScrollView win_scroll =  view.findViewById(R.id.win_scroll);
                    TextView win_content=  view.findViewById(R.id.win_content);
                    int maxScroll = win_content.getMeasuredHeight() - win_scroll.getHeight();
                    win_scroll.scrollTo(win_scroll.getScrollX(), maxScroll);
                }
            });
        }
        this.ci = ci;
        TextView win_content=  view.findViewById(R.id.win_content);
        win_content.setText(ci.content);
        if (asr == null) {
            //加载语音识别类
            asr = EventManagerFactory.create(BaseApplication.context, "asr");
        }
        EventListener listener = new EventListener() {
            public void onEvent(String name, String params, byte[] data, int offset, int length) {

                // Idle check on every recognizer event: lastTime is reset before setAlert(), so
                // the next alert can come no sooner than five minutes later, and setAlert() itself
                // ignores calls while a dialog is open.
                if(System.currentTimeMillis()-lastTime>5*60*1000){
                    lastTime = System.currentTimeMillis();

                    setAlert();
                }
                // Partial results carry a JSON map whose results_recognition list holds candidate
                // texts; only the first, if any, is fed to auto().
                if (name.equals("asr.partial")) {
                    Map<String, Object> map = JsonTools.toMap(params);
                    List<String> list = (List<String>) map.get("results_recognition");
                    if (list != null && list.size() > 0) {
                        auto(list.get(0));
                    }
                } else if (name.equals("asr.exit") && isStart) {
                    asr.send("asr.start", json, null, 0, 0);

                }
            }
        };
        asr.registerListener(listener); //  EventListener 中 onEvent方法

    }

    /**
     * 自动滚动
     */
    private void auto(String text) {
        // Speech following: looks for the recognized text among the ten characters after nowgl,
        // and on a hit colours everything before the new offset red, advances nowgl, refreshes
        // lastTime and lets gundong() scroll the reached line into view.
        ScrollView win_scroll =  view.findViewById(R.id.win_scroll);
        TextView win_content=  view.findViewById(R.id.win_content);
        // toString() drops the earlier spans, so each hit rebuilds the text with a single
        // highlight span starting at 0.
        String content = win_content.getText().toString();
        int start = new BigDecimal(win_scroll.getScrollY()).divide(new BigDecimal(win_content.getHeight()), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(content.length() * 0.9)).intValue();
        int end = new BigDecimal(win_scroll.getScrollY() + win_scroll.getHeight()).divide(new BigDecimal(win_content.getHeight()), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(content.length() * 1.1)).intValue();
        // Only the next 10 characters after the highlighted position are matched. The end is
        // clamped to length: with nowgl 95 and length 100, the window is 95..99.
        int nextGe = nowgl + 10;
        if (nextGe > content.length()) {
            nextGe = content.length();
        }
        // The last element of the returned list is read as the match end relative to the window
        // start; fewer than two elements means no usable match.
        List<Integer> gl = FindUtil.findAndCompletion(content.substring(nowgl, nextGe), text);
        if (gl != null && gl.size() >= 2) {
            try {
                SpannableStringBuilder msp = new SpannableStringBuilder(content);
                // Only steps from 0 to 20 are accepted. Example: nowgl 30 and a last element of 6
                // colour characters 0..35 red and set nowgl to 36. An exception, such as a span
                // past the text end, leaves text and nowgl as they were.
                if (gl.get(gl.size() - 1) <= 20 && gl.get(gl.size() - 1) >= 0) {
                    msp.setSpan(new ForegroundColorSpan(Color.RED), 0, gl.get(gl.size() - 1) + nowgl, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nowgl = gl.get(gl.size() - 1) + nowgl;
                    win_content.setText(msp);
                    lastTime = System.currentTimeMillis();
                    gundong(win_scroll, win_content, nowgl);
                }
            } catch (Throwable e) {

            }
        }

    }
    int scrollHeight =0;
    int oldtop = 0;
    /**
     * Keeps the line holding offset ge at about 40% of the viewport from the edge where reading
     * starts. scrollHeight, kept by the scroll listener set below, is how far reading has moved
     * from that edge, so top minus scrollHeight is the line's distance into the viewport.
     */
    private void gundong(ScrollView win_scroll, TextView win_content, int ge){
        Layout layout = win_content.getLayout();
        Rect bounds = new Rect();
        layout.getLineBounds(layout.getLineForOffset(ge), bounds);
        int top = bounds.top;
        int bottom = bounds.bottom;
        // Ratio rounded to two decimals. Example: viewport 1000 px, scrollHeight 100 and line top
        // 1000 give 0.90, so jl is 500 and the view scrolls 500 px on, bringing the line to 400
        // px, the 0.4 mark.
        BigDecimal bili =
                new BigDecimal(top-scrollHeight).divide(new BigDecimal(win_scroll.getHeight()), 2, BigDecimal.ROUND_HALF_UP);
        // Scrolls only when the reached line lies below the previous one, so a repeat hit on the
        // same line does not scroll twice.
        if(bili.doubleValue()>0.4&&top>oldtop){
            int jl= (int) ((bili.doubleValue()-0.4) * win_scroll.getHeight());

            // Flipped text advances by lowering scrollY, as in ScrollRunnable.
            if(setting.jingxiang==1) {
                scrollToPosition(win_scroll, win_scroll.getScrollX(), win_scroll.getScrollY() - jl);
            }else {

                scrollToPosition(win_scroll, win_scroll.getScrollX(), win_scroll.getScrollY() + jl);
            }
        }
        oldtop = top;
        // The listener exists only from API 23; below that scrollHeight stays 0. Each call sets it
        // again, replacing the previous one. It stores oldScrollY, the position before each
        // change, so scrollHeight trails the view by one change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            win_scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if(setting.jingxiang==1) {
                        ScrollView win_scroll = v.findViewById(R.id.win_scroll);
                        TextView win_content = v.findViewById(R.id.win_content);
                        int maxScroll = win_content.getMeasuredHeight() - win_scroll.getHeight();
                        // For flipped text the distance from the start edge is maxScroll minus the
                        // position, since reading starts at maxScroll. v is the ScrollView itself,
                        // so findViewById on it returns v for its own id.
                        scrollHeight = maxScroll -oldScrollY;
                    }else {
                        scrollHeight = oldScrollY;
                    }
                }
            });
            }

    }
    /**
     * Ends either mode: removes pending scroll steps, cancels the billing Timer, resets the play
     * icon and stops the recognizer. Any exception, for example when called before show(), is
     * swallowed and the remaining steps are skipped.
     */
    public void close() {
        try {
            isStart = false;
            handler.removeCallbacks(ScrollRunnable);
            timer.cancel();
            ImageView win_play = view.findViewById(R.id.win_play);
            win_play.setImageResource(R.drawable.play_icon);
            asr.send("asr.stop", null, null, 0, 0);
        }catch (Throwable e){

        }
    }
    /**
     * Starts playback in the mode isAuto selects; the mode button also calls it while running, so
     * each branch first stops what the other one started.
     */
    private void play(){
        ImageView win_icon2 = view.findViewById(R.id.win_icon2);
        ImageView win_play = view.findViewById(R.id.win_play);

        win_play.setImageResource(R.drawable.stop_icon);
        isStart = true;
        if (isAuto) {
            win_icon2.setImageResource(R.drawable.icon_2_2);
            asr.send("asr.stop", null, null, 0, 0);
            // The billing timer stays scheduled here; its task returns early while isAuto is true.
            handler.post(ScrollRunnable);
        } else {
            win_icon2.setImageResource(R.drawable.icon_2);
            try {
                handler.removeCallbacks(ScrollRunnable);
            } catch (Throwable e) {

            }
            // Speech following needs remaining time; userTime is read from the stored User here
            // and then lowered by the billing task.
            if (DBApi.getUser().userTime > 0) {
                // time before following (paused, or before play) is no idle time
                lastTime = System.currentTimeMillis();
                asr.send("asr.start", json, null, 0, 0);
                // a cancelled Timer cannot be reused, and an earlier billing task must not keep running
                timer.cancel();
                timer = new Timer();
                // First charge after 15 s, then every 15 s. The TimerTask runs on the Timer's
                // thread and hands the database write and upload to a further thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Skips charging while timed scrolling is selected, which covers a
                                // switch to that mode made without cancelling the timer.
                                if (isAuto) {
                                    return;
                                }
                                User user = DBApi.getUser();
                                // Example: 20000 left becomes 5000 after one tick and 0 after the
                                // next, as the negative result is clamped.
                                user.userTime = user.userTime - (15000);
                                if (user.userTime < 0) {
                                    user.userTime = 0;
                                }
                                DBApi.saveUser(user);
                                HttpServiceApi.upTime(user.userTime, new HttpBaseCallBack());
                            }
                        }.start();
                    }
                }, 15000, 15000);
            } else {
                // With no time left, playback is stopped and a toast says recognition is
                // unavailable.
                stop();
                Tools.toast("时长不够，暂时无法使用ai识别");
            }
        }
    }
    /**
     * Like close(), this also cancels the billing timer. play() creates a new Timer before
     * scheduling again.
     */
    private void stop(){
        try {
            isStart = false;
            ImageView win_play = view.findViewById(R.id.win_play);
            win_play.setImageResource(R.drawable.play_icon);
            asr.send("asr.stop", null, null, 0, 0);
            timer.cancel();
        }catch (Throwable e){

        }
    }

        public boolean isTouchSize;
        /**
         * 设置弹窗
         */
        private void setWin(){

        // Rebuilds the whole window from the saved Setting: mode, view, builder, clamped geometry,
        // mode-specific icons and listeners, then build(); show() displays it afterwards. Changes
        // made here to the Setting (clamping, jingxiang cleared) stay in memory only; onDismiss
        // reloads before saving.
        floatWindowUtil.setting= DBApi.getSetting();
        if(setting.auto==1){
            isAuto = false;
        }else {
            isAuto = true;
        }
        // A new view each time; every later findViewById in this class goes through this field.
        view = View.inflate(BaseApplication.context, R.layout.window_view, null);
        View win_bg = view.findViewById(R.id.win_bg);
        TextView win_content = view.findViewById(R.id.win_content);
        ScrollView win_scroll = view.findViewById(R.id.win_scroll);
        ImageView win_play = view.findViewById(R.id.win_play);

        // Builder for the window registered under the tag "win" that show(), setAlert() and
        // setWinSize() look up; size, position and move type set below depend on heiping.
        FloatWindow.B builder=FloatWindow
                .with(BaseApplication.context.getApplicationContext())
                .setTag("win")
                .setView(view)
                .setMoveType(2,100,-100)
                .setMoveStyle(500, new BounceInterpolator())
                .setFilter(false, MainActivity.class)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .setDesktopShow(true);

        // Text size and scroll step come straight from the Setting.
        win_content.setTextSize(setting.win_ziti);
        scrollStep = setting.win_sd;
        // All three optional icons start hidden; each mode below reveals its own: win_icon2 in
        // full screen, win_icon3 and the resize handle win_icon4 in a window.
        view.findViewById(R.id.win_icon2).setVisibility(View.GONE);
        view.findViewById(R.id.win_icon3).setVisibility(View.GONE);
        view.findViewById(R.id.win_icon4).setVisibility(View.GONE);
        isTouchSize =false;
        ScreenW =  floatWindowUtil.wm.getDefaultDisplay().getWidth();
        ScreenH = floatWindowUtil.wm.getDefaultDisplay().getHeight();
            // Saved geometry is clamped to the screen. Example: on a 1080-px-wide screen a saved w
            // of 1200 becomes 1030; x at or below 0 and negative y become 0. setWinSize() repeats
            // the same rules.
            if(setting.w>ScreenW){
                setting.w=ScreenW-50;
            }
            if(setting.h>=ScreenH){
                setting.h=ScreenH-50;
            }
            if(setting.x<=0){
                setting.x=0;
            }
            if(setting.y<0){
                setting.y=0;
            }
        // With hengping 1 the width and height are also checked against the swapped screen sides.
        if(setting.hengping==1){
            if(setting.w>ScreenH){
                setting.w=ScreenH-50;
            }
            if(setting.h>=ScreenW){
                setting.h=ScreenW-50;
            }
        }
        // Mirroring is kept only for full screen; the windowed branch clears it again.
        if(setting.heiping!=1){
            setting.jingxiang =0;
        }
        // Full screen: the window covers the whole display at 0,0 with a black background, and
        // setWinSize() and the position listener leave it alone.
        if(setting.heiping==1){
            builder.setWidth(ScreenW)
                    .setHeight( ScreenH);
            builder.setX(0)
                    .setY(0)
                    .setMoveType(1);
            win_bg.setBackgroundColor(Color.parseColor("#000000"));
            view.findViewById(R.id.win_icon2).setVisibility(View.VISIBLE);
            Log.e("aaaaa","===--"+ScreenH+"===="+ScreenW);
            // This vertical flip is why flipped reading starts at maxScroll and scrolls towards 0.
            if(setting.jingxiang==1){
                win_content.setScaleY(-1);
            }

        }else {
            // Windowed: saved size and position, timed scrolling forced on, and background alpha
            // from win_tmd as a percentage, e.g. 60 gives 0.6.
            builder.setWidth(setting.w)
                    .setHeight(setting.h)
                    .setX(setting.x)
                    .setY(setting.y);
            view.findViewById(R.id.win_icon3).setVisibility(View.VISIBLE);
            isAuto =true;
            setting.jingxiang =0;
            win_bg.setAlpha(new BigDecimal(setting.win_tmd).divide(new BigDecimal(100)).floatValue());


            // Seeds the fields that the resize handle, setWinSize() and onDismiss work from.
            originX=setting.x;
            originY=setting.y;
            w = setting.w;
            h = setting.h;
            view.findViewById(R.id.win_icon4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.win_icon4).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        oTouchX = event.getX();
                        oTouchY = event.getY();
                    }else if(event.getAction()==MotionEvent.ACTION_MOVE){
                        // Each move adds the pointer's offset from the press point, in win_icon4's
                        // own coordinates, to the current size, then applies it through
                        // setWinSize() at the last known position.
                        int newW = (int) (event.getX()-oTouchX+w);
                        int newH = (int) (event.getY()-oTouchY+h);
                        w = newW;
                        h = newH;
                        setWinSize(newW,newH,originX,originY);

                    }
                    // Returning false leaves the event to the view's own handling; because the
                    // click listener below makes win_icon4 clickable, the view takes ACTION_DOWN
                    // and keeps receiving the gesture's move events.
                    return  false;
                }
            });
        }
            // The listener does nothing itself; setting it marks the view clickable.
            view.findViewById(R.id.win_icon4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });
        ImageView win_icon2 = view.findViewById(R.id.win_icon2);
        if(isAuto){
            win_icon2.setImageResource(R.drawable.icon_2_2);
        }else {
            win_icon2.setImageResource(R.drawable.icon_2);
        }
            // build() registers the window under "win"; show() then displays it.
            builder.build();
        // Play toggles: while running it ends playback, otherwise it runs the countdown, which
        // calls play() at its end.
        win_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStart) {
                    close();

                } else {
                    animation();

                }
            }
        });
        // Stops everything, then removes the window.
        view.findViewById(R.id.win_icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                FloatWindow.destroy("win");
            }
        });
        // Switches between timed scrolling and speech following; while running, play() restarts in
        // the new mode.
        view.findViewById(R.id.win_icon2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAuto = !isAuto;
                if(isStart){
                    play();
                }
            }
        });
        view.setClickable(false);
    }
    /**
     * Estimates the visible part of the script from the scroll ratio, rounded to two decimals,
     * lowering the start by 0.9 and raising the end by 1.1, with the end capped at the text
     * length. Example: 1000 characters, scrollY 500, viewport 500 and content height 2000 give
     * 0.25 and 0.50, so characters 225 to 549. A content height of 0 makes the division throw
     * ArithmeticException.
     */
    public String getNowCentent(ScrollView win_scroll, TextView win_content) {
        String content = win_content.getText().toString();
        BigDecimal startRatio = new BigDecimal(win_scroll.getScrollY()).divide(new BigDecimal(win_content.getHeight()), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal endRatio = new BigDecimal(win_scroll.getScrollY() + win_scroll.getHeight()).divide(new BigDecimal(win_content.getHeight()), 2, BigDecimal.ROUND_HALF_UP);
        int start = (int) (content.length() * startRatio.doubleValue() * 0.9);
        int end = Math.min((int) (content.length() * endRatio.doubleValue() * 1.1), content.length());
        return content.substring(start, end);
    }
    /**
     * Animates both scroll coordinates to the target together over one second; ScrollView clamps
     * the values to its content. Errors are only logged.
     */
    public void scrollToPosition(ScrollView targetView, int x, int y) {
        try {
            ObjectAnimator translateX = ObjectAnimator.ofInt(targetView, "scrollX", x);
            ObjectAnimator translateY = ObjectAnimator.ofInt(targetView, "scrollY", y);
            AnimatorSet animatorSet = new AnimatorSet();  //组合动画
            animatorSet.setDuration(1000);
            animatorSet.playTogether(translateX, translateY);  //设置动画
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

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
            animatorSet.start();  //启动
        }catch (Throwable e){
            Log.e(TAG,"e "+e);
        }
    }

    public int h ;
    public int  w;

    /**
     * Applies a new size and position to the windowed overlay after the same clamping as setWin();
     * full screen is left unchanged. The clamped size is kept in w and h, so further drags start
     * from it.
     */
    private void setWinSize(int w,int h,int x,int y){

        if(setting.heiping==1){
            return;
        }
        int ScreenW =  floatWindowUtil.wm.getDefaultDisplay().getWidth();
        int ScreenH = floatWindowUtil.wm.getDefaultDisplay().getHeight();
        if(w>ScreenW){
            w=ScreenW-50;
        }
        if(h>=ScreenH){
            h=ScreenH-50;
        }
        if(x<=0){
            x=0;
        }
        if(y<0){
            y=0;
        }
        if(setting.hengping==1){
            if(w>ScreenH){
                w=ScreenH-50;
            }
            if(h>=ScreenW){
                h=ScreenW-50;
            }
        }



        this.w = w;
        this.h = h;
        WindowManager windowManager = (WindowManager)BaseApplication.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return ;
        final WindowManager.LayoutParams data = new WindowManager.LayoutParams();
        data.width = w;
        data.height =  h;
        // TYPE_APPLICATION_OVERLAY is the overlay type from API 26; earlier versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            data.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            data.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable and not touch-modal: the overlay never takes key focus, and touches
        // outside it go to the windows below.
        data.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y offsets from the screen's top-left corner.
        data.gravity = Gravity.START | Gravity.TOP;
        data.format = PixelFormat.TRANSPARENT;

        data.x = x;
        data.y = y;


        // Replaces the whole layout of the view shown under "win", which has to be attached
        // already.
        windowManager.updateViewLayout( FloatWindow.get("win").getView(), data);

    }
    /**
     * Tracks the windowed overlay's geometry: drags update originX and originY, showing restores
     * the saved geometry, and dismissing saves it back; full screen (heiping 1) is skipped by all
     * three.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {

        @Override
        public void onPositionUpdate(int x, int y) {
            if(setting.heiping==1){
                return;
            }

            originX = x;
            originY = y;
            // The first position update only records the position; later ones reapply the current
            // size at the new position.
            if(!isFirst){

                setWinSize(w,h,x,y);
            }
            isFirst = false;
        }

        @Override
        public void onShow() {
            try {

            // Restores saved size and position; any failure is swallowed and only the log line
            // follows.
            if (setting.heiping != 1) {
                originX = setting.x;
                originY = setting.y;
                h = setting.h;
                w = setting.w;
                setWinSize(setting.w,setting.h,setting.x,setting.y);

            }
            }catch (Throwable e){

            }
            Log.d(TAG, "onShow");
        }
        private boolean isFirst =true;

        @Override
        public void onHide() {
            Log.d(TAG, "onHide");
        }

        @Override
        public void onDismiss() {
            if(setting.heiping!=1){
                // Reread, so that jingxiang (cleared for this window only) and changes saved
                // meanwhile stay as they are.
                setting = DBApi.getSetting();
                setting.x =originX;
                setting.y = originY;
                setting.w = w;
                setting.h = h;
                DBApi.saveSetting(setting);
            }
            Log.d(TAG, "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d(TAG, "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d(TAG, "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d(TAG, "onBackToDesktop");
        }
    };
    /**
     * Five-step countdown on the daojishi view before play(): alpha fade and scale-up, each 910 ms
     * and repeated 4 times, so five runs of about 4.6 s in all.
     */
    private void animation(){
        final TextView  tvCountDown = view.findViewById(R.id.daojishi);
        tvCountDown.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(910);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(4);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(910);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(4);
        scaleAnimation.setInterpolator(new LinearInterpolator());

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        tvCountDown.startAnimation(animationSet);
        // The listener sits on the alpha animation alone and is attached after startAnimation(),
        // which only schedules the start for the next frame. Start shows 5 and each repeat the
        // next lower number, so 5, 4, 3, 2, 1; the end hides the view and starts playback.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            int count =5;
            @Override
            public void onAnimationStart(Animation animation) {
                tvCountDown.setVisibility(View.VISIBLE);
                tvCountDown.setText(count+"");
                count--;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvCountDown.setVisibility(View.GONE);
                play();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                tvCountDown.setText(count+"");
                count--;
            }
        });

    }
    private float oTouchX,oTouchY;
    private int originX,originY;
    private Timer alertTimer;
    private int alertCount =10;
    /**
     * 暂停弹窗
     */
    private void setAlert(){
        // One dialog at a time: sweetAlertDialog is non-null from creation until the dialog is
        // closed, and each way of closing it sets it back to null.
        if(sweetAlertDialog!=null){
            return;
        }
    // The counter starts at 10 and the ticker below lowers it once a second; at 1 the dialog
    // closes itself and stops playback, about nine seconds after showing.
    alertCount =10;
        alertTimer = new Timer();
        sweetAlertDialog =  new SweetAlertDialog(ActivityUtil.getActivityContext(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("关闭提醒")
                .setContentText("你确定要删除它吗!")
                .setCancelText("取消")

                .setConfirmText("是的，关闭(10s)")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirm stops playback, cancels the countdown and clears the dialog
                        // reference.
                        stop();
                        close();
                        alertTimer.cancel();
                        sweetAlertDialog.dismiss();
                        sweetAlertDialog =null;
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        alertTimer.cancel();
                        sweetAlertDialog.dismiss();
                        sweetAlertDialog =null;
                        // Cancel keeps playback running and shows the window that was hidden for
                        // the dialog.
                        FloatWindow.get("win").show();
                    }
                });
        // Each tick lowers the counter on a new thread and posts the label update and the
        // auto-close to the Handler.
        alertTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        alertCount--;
                        handler.post(new Runnable(){
                            public void run(){

                                if(sweetAlertDialog!=null) {
                                    sweetAlertDialog.setConfirmText("是的，关闭(" + alertCount + ")");
                                }
                                // on the main thread: stop() and close() change views
                                if(alertCount<=1&&sweetAlertDialog!=null){
                                    sweetAlertDialog.dismiss();
                                    stop();
                                    close();
                                    alertTimer.cancel();
                                    sweetAlertDialog =null;
                                }
                            }
                        });
                    }
                }.start();
            }
        }, 1000, 1000);
        // The floating window is hidden while the dialog is up; of the three ways out, only cancel
        // shows it again.
        FloatWindow.get("win").hide();
        sweetAlertDialog.show();
    }
}
