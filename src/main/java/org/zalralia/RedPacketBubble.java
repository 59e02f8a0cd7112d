/*
 * Runs a floating red-packet bubble inside the customer layout: it finds the views, lets the
 * bubble be dragged vertically, shows a mm:ss countdown driven by a java.util.Timer, and shows or
 * hides the bubble. WebViewManager creates it, calls init with the inflated customer view, calls
 * setScreenSize when a page loads, and calls handleState to switch between modes. handleState,
 * close and each timer tick take the bubble's lock, and a tick checks that its timer is still
 * current. View changes are posted with activity.runOnUiThread, because ticks run on the Timer's
 * own thread. init has to come first, since activity and the views stay null until then.
 */
package org.zalralia;

import android.app.Activity;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.juejin.allgameC01.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;

public class RedPacketBubble {

    /**
     * Current countdown timer, or null. handleState replaces it and close cancels it, both under
     * the bubble's lock.
     */
    Timer timer;
    /**
     * Seconds left. handleState writes it on the caller's thread and the Timer thread decrements
     * it, both holding the bubble's lock, so a tick already running ends before a new state and
     * a tick of a cancelled timer does nothing.
     */
    int countdown = 0;

    private AppActivity activity = null;

    private View rootView = null;
    private ConstraintLayout bubbleLayout = null;
    private ImageView image = null;
    private TextView  textView = null;
    private ImageButton closeButton = null;

    /**
     * Last known bubble position, restored by setBubbleVisible when the bubble is shown again.
     */
    private PointF position = new PointF();
    /**
     * Follows the requested visibility, so touches are ignored while the bubble is hidden.
     */
    private boolean touchEnabled = true;

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Needs rootView from init. The close button goes through close(), which also tells JavaScript
     * the bubble was closed.
     */
    private void initViews() {
        bubbleLayout = rootView.findViewById(R.id.redpacketView);
        bubbleLayout.setOnTouchListener(touchListener);

        image = rootView.findViewById(R.id.redpacketImage1);

        closeButton = rootView.findViewById(R.id.redpacketCloseBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("WebView", "界面关闭 : ");
                close();
            }
        });

        textView = rootView.findViewById(R.id.redpacketText);
    }

    private void onRedpacketClick(){
        Log.e("WebView", "点击了onClickRedpacket : ");
    }

    /**
     * The drag moves the bubble only vertically; its horizontal place is left to the layout.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private float offsetX;
        private float offsetY;

        private float referenceX;
        private float referenceY;

        private float startY;
        private float currentY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if(!touchEnabled){
                return false;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the finger's offset inside the view, so the drag does not snap the
                    // view's top edge to the finger.
                    offsetX = motionEvent.getRawX() - view.getX();
                    offsetY = motionEvent.getRawY() - view.getY();
                    startY = view.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 只允许竖直方向拖动，并限制在屏幕内
                    currentY = motionEvent.getRawY() - offsetY;
                    // Clamps Y to [0, screenHeight - height]. For example, with screen height 1920
                    // and view height 200, a raw Y of 2000 with offset 50 gives 1950, which
                    // becomes 1720. Before setScreenSize, screenHeight is 0 and Y is pinned to 0.
                    currentY = Math.max(0, Math.min(currentY, screenHeight - view.getHeight()));
                    view.setY(currentY);
                    // X briefly holds offsetX. ACTION_UP overwrites it with the view's real X.
                    position.set(offsetX, currentY);
                    break;
                case MotionEvent.ACTION_UP:
                    position.set(view.getX(), view.getY());
                    // A release less than 10 pixels vertically from where the drag began is
                    // handled as a tap.
                    if (Math.abs(referenceX - referenceY) < 10 && Math.abs(currentY - startY) < 10) {
                        onRedpacketClick();
                    }
                    break;
            }
            return true;
        }
    };

    private void setCloseButtonVisible(final boolean visible) {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Docks the bubble at the end edge with a 6-pixel margin and puts its top at half the screen
     * height, for example 960 on a 1920-pixel screen. The result is saved as position.
     */
    private void resetPosition(){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubbleLayout.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 6, layoutParams.bottomMargin);
        layoutParams.gravity = Gravity.END;
        bubbleLayout.setLayoutParams(layoutParams);

        bubbleLayout.setY(screenHeight / 2);
        position.set(bubbleLayout.getX(), bubbleLayout.getY());

    }

    /**
     * For example, 125 seconds shows 02:05. Whole hours are dropped by % 3600, so 3725 also shows
     * 02:05.
     */
    private void updateCountdownText(final int seconds) {

        if(this.textView == null){
            return;
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int minutes = seconds % 3600 / 60;
                int second  = seconds % 60;
                String time = String.format("%02d:%02d", minutes, second);
                textView.setText(time);
            }
        });

    }

    /**
     * Called from WebViewManager.updateScreenSize, so the bubble is docked again each time a URL
     * loads.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        resetPosition();
    }

    /**
     * Stops the countdown under the lock, hides the bubble and sends GetRedPackTrainBubble "2"
     * through WebViewManager.
     */
    public synchronized void close(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        setBubbleVisible(false);
        WebViewManager.getInstance().sendBubbleClosed();
    }

    /**
     * The activity must be an AppActivity or the cast throws. The bubble starts hidden.
     */
    public void init(Activity _activity, View root) {
        activity = (AppActivity) _activity;
        rootView = root;
        initViews();

        setBubbleVisible(false);
    }

    /**
     * State 1 shows the close button and then behaves like 2, which counts down from time only
     * while the bubble is shown. State 3 counts down and can hide the customer view. State 4 shows
     * fixed text with no countdown. State 5 only shows the customer view again.
     */
    synchronized void handleState(int state, boolean needShowBubble, boolean needChangeVisible, int time, String showText){

        // Cancelling first keeps at most one timer ticking. A tick of the old timer sees that
        // owner no longer matches and returns.
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        setBubbleVisible(needShowBubble);
        // The close button starts hidden, and only state 1 shows it again. Both posts run in
        // order, so the later true wins.
        setCloseButtonVisible(false);

        boolean skipCountdown = false;
        switch (state){
            case 1:{
                setCloseButtonVisible(true);
                // fall through
            }
            case 2:{
                if(!needShowBubble){
                    Log.e("SetRedPackTrainBubble", "关闭倒计时显示");
                    // Returns before any new timer is made, so the countdown stays stopped while
                    // the bubble is hidden.
                    return;
                }
                countdown = time;
                break;
            }
            case 3:{
                countdown = time;
                if(needChangeVisible){
                    WebViewManager.getInstance().setCustomerVisibleIfOpen(false);
                }
                break;
            }
            case 4:{
                // 游戏开始
                Log.e("SetRedPackTrainBubble", "状态================游戏开始");
                skipCountdown = true;
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(showText);
                    }
                });
                if(needChangeVisible){
                    // The customer view is shown only when time is non-zero and the bubble is
                    // visible.
                    WebViewManager.getInstance().setCustomerVisibleIfOpen(time != 0 && needShowBubble);
                }
                break;
            }
            case 5:{
                if(needChangeVisible){
                    WebViewManager.getInstance().setCustomerVisibleIfOpen(true);
                }
                return;
            }
        }

        if(!skipCountdown){
            // A time of zero or less starts no timer and leaves the text unchanged.
            if(countdown > 0){
                // One is added because the first tick fires at once and decrements. For example,
                // time 10 shows 00:11, then 00:10 straight away, then one second less each tick
                // down to 00:00, and the next tick cancels the timer.
                countdown += 1;
                updateCountdownText(countdown);
                // 重新计时
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    // A tick that waited for the lock while this timer was cancelled or replaced
                    // does nothing.
                    final Timer owner = timer;

                    @Override
                    public void run() {
                        synchronized (RedPacketBubble.this) {
                            if(owner != timer){
                                return;
                            }
                            if(countdown > 0) {
                                updateCountdownText(--countdown);
                            }else{
                                // Here timer equals owner, so this cancels only its own timer. The
                                // field keeps the cancelled timer until the next handleState or
                                // close.
                                timer.cancel();
                            }
                        }
                    }
                }, 0, 1000);
            }
        }

    }

    /**
     * touchEnabled changes at once on the caller's thread, while the view change waits in the UI
     * queue.
     */
    public void setBubbleVisible(final boolean visible) {
        touchEnabled = visible;
        int halfWidth = screenWidth / 2;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sampled when the Runnable runs, so a hide still queued counts.
                int visibility = bubbleLayout.getVisibility();
                if(visible){
                    if(visibility != View.VISIBLE){
                        bubbleLayout.setVisibility(View.VISIBLE);
                        Log.e("SetRedPackTrainBubble", "  VISIBLE  " );
                        // A bubble left in the left half or beyond the right edge is docked again;
                        // otherwise its saved spot is restored. For example, with width 1080, x
                        // 400 is below 540 and is docked, while x 800 is restored. A halfWidth of
                        // 0 skips the left-half test.
                        if(position == null || (halfWidth > 0 && position.x < halfWidth) || position.x > screenWidth){
                            resetPosition();
                        }else{
                            bubbleLayout.setX(position.x);
                            bubbleLayout.setY(position.y);
                        }
                    }
                }else{
                    if(visibility != View.INVISIBLE) {
                        bubbleLayout.setVisibility(View.INVISIBLE);
                        Log.e("SetRedPackTrainBubble", " INVISIBLE  " );
                    }
                }
            }
        });

    }
}
