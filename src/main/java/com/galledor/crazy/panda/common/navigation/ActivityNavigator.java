/*
 * Static helpers for UI code. They start the login, home page, video detail and live screens,
 * passing ids as intent extras. They also build a reply line with a clickable name and decide when
 * and how to hide the soft keyboard after a touch.
 */
package com.galledor.crazy.panda.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.comment.span.ColoredClickableSpan;
import com.galledor.crazy.panda.homepage.HomePageActivity;
import com.galledor.crazy.panda.live.LiveActivity;
import com.galledor.crazy.panda.square.activity.SquareVideoDetailActivity;

public class ActivityNavigator {

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startHomePageActivity(Context context, String uid) {
        Intent intent = new Intent();
        intent.setClass(context, HomePageActivity.class);
        intent.putExtra("homepage_uid", uid);
        context.startActivity(intent);
    }

    public static void startSquareVideoDetailActivity(Context context, String vid) {
        Intent intent = new Intent();
        intent.setClass(context, SquareVideoDetailActivity.class);
        intent.putExtra("square_video_id", vid);
        context.startActivity(intent);
    }

    /**
     * Started for a result with request code 1, so the result returns to this activity's
     * onActivityResult with that code; live_anchor_is_me carries whether the camera belongs to the
     * current user.
     */
    public static void startLiveActivity(Activity activity, String vid, boolean cameraIsMine) {
        Intent intent = new Intent();
        intent.setClass(activity, LiveActivity.class);
        intent.putExtra("live_id", vid);
        intent.putExtra("live_anchor_is_me", cameraIsMine);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Only the name is styled and clickable, because the span covers characters 0 up to
     * name.length(). Example: name Ann and detail hi give "Ann: hi" with the span over Ann.
     */
    public static void setReplySpannable(Context context, String name, String detail, TextView textView){
        String text = name + ": " + detail;
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ColoredClickableSpan(context), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //判断触摸点是否在view区域之外
    public static boolean shouldHideSoftInput(View view, MotionEvent event) {
        if (view != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);

            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and the
            // method reports that the keyboard should be hidden.
            boolean isInEditText =
                    event.getX() > left && event.getX() < right && event.getY() > top
                            && event.getY() < bottom;
            return !(isInEditText);
        }

        // With no view to test against, the answer is to keep the keyboard.
        return false;
    }

    public static void hideSoftMethod(Activity activity) {
        if (activity != null) {
            InputMethodManager m = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View focus = activity.getCurrentFocus();

            // Hiding needs the window token of a focused view, so nothing happens when there is no
            // focus or no service.
            if (m != null && focus != null) {
                m.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
