/*
 * Decodes broadcasts with action RECORDER_MESSAGE_ACTION into callbacks for a subclass, and its
 * static factories build the matching intents. onReceive ignores a null intent or any other
 * action, reads the type, the result (default -1) and result_info, and dispatches on the type.
 * Types 3, 6 and 7 are split again by recordType: 2 goes to the live callback, 1 to the video one,
 * and any other value is dropped. Types 9 and 11 both reach onResult, 13 and 14 both reach
 * onNotice, 4 does nothing, and any exception thrown by a callback is caught and logged.
 */
package com.rd.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rd.recorder.util.LogUtils;

public abstract class RecorderMessageReceiver extends BroadcastReceiver {

    private final static String TAG = RecorderMessageReceiver.class.getSimpleName();

    public static final String MESSAGE_TYPE = "com.rd.car.messageType";

    public static final String RECORDER_MESSAGE_ACTION = "com.rd.car.RECORDER_MESSAGE";
    private static final int MESSAGE_TYPE_INIT = 1;

    private static final int MESSAGE_TYPE_START = 2;
    private static final int MESSAGE_TYPE_START_RESULT = 3;
    private static final int MESSAGE_TYPE_END = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The do-while(false) lets each failed check break out to the end of the method.
            do {
                if (null == intent) {
                    break;
                }

                String action = intent.getAction();
                if (!RECORDER_MESSAGE_ACTION.equals(action)) {
                    break;
                }

                // A missing type reads as 0, which matches no case, so it is logged as unknown.
                int messageType = intent.getIntExtra(MESSAGE_TYPE, 0);

                int resultCode = intent.getIntExtra("result", -1);

                String resultInfo = intent.getStringExtra("result_info");

                // Only a result of 0 is written to the log.
                if (resultCode == 0) {
                    LogUtils.log("onReceive:"+resultCode+"---"+resultInfo);
                }
                int recorderType;
                switch (messageType) {
                    case MESSAGE_TYPE_INIT:
                        this.onInit(context);
                        break;
                    case MESSAGE_TYPE_START:
                        this.onStart(context,resultCode,resultInfo);
                        break;
                    case MESSAGE_TYPE_START_RESULT:
                        // recordType defaults to 0, which matches neither branch, so such a
                        // message is dropped.
                        recorderType=intent.getIntExtra("recordType", 0);
                        if (recorderType==2) {
                            this.onLiveStart(context,resultCode,resultInfo);
                        }else if(recorderType==1){
                            this.onVideoStart(context, resultCode, resultInfo);
                        }
                        break;
                    case MESSAGE_TYPE_END:
                        break;
                    case 6:
                        recorderType=intent.getIntExtra("recordType", 0);
                        if (recorderType==2) {
                            this.onLiveStop(context,resultCode,resultInfo);
                        }else if(recorderType==1){
                            this.onVideoStop(context, resultCode, resultInfo);
                        }
                        break;
                    case 7:
                        recorderType=intent.getIntExtra("recordType", 0);
                        if (recorderType==2) {
                            this.onLiveError(context,resultCode,resultInfo);
                        }else if(recorderType==1){
                            this.onVideoError(context, resultCode, resultInfo);
                        }
                        break;
                    case 9:
                        this.onResult(context, resultCode, resultInfo);
                        break;
                    case 10:
                        this.onError(resultCode, resultInfo);
                        break;
                    case 11:
                        this.onResult(context, resultCode, resultInfo);
                        break;
                    case 12:
                        this.onStatus(resultCode, resultInfo);
                        break;
                    case 13:
                        this.onNotice(resultCode, resultInfo);
                        break;
                    case 14:
                        this.onNotice(resultCode, resultInfo);
                        break;
                    case 15:
                        this.onQuery();
                        break;
                    default:
                        Log.e(TAG, "Unknown message type：" + messageType);
                        break;
                }
            } while (false);
        } catch (Exception e) {
            LogUtils.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Every factory starts here, so each intent carries the action and the int type that onReceive
     * switches on.
     */
    private static Intent buildIntent(int msgType) {
        Intent intent = new Intent(RECORDER_MESSAGE_ACTION);
        intent.putExtra(MESSAGE_TYPE, msgType);
        return intent;
    }

    /**
     * Type 2 with no result extras, so onStart receives -1 and null.
     */
    public static Intent createStartIntent() {
        return buildIntent(MESSAGE_TYPE_START);
    }

    /**
     * Type 3 without a result, so the start callback gets -1 and null unless the caller adds them.
     */
    public static Intent createSourceIntent(int recorderSourceType, int recordType) {
        Intent intent = buildIntent(MESSAGE_TYPE_START_RESULT);
        intent.putExtra("recorderSourceType", recorderSourceType);
        intent.putExtra("recordType", recordType);
        return intent;
    }

    /**
     * Type 9, delivered to onResult with the given result and message.
     */
    public static Intent createMessageIntent(int result, String msg) {
        Intent intent = buildIntent(9);
        intent.putExtra("result", result);
        intent.putExtra("result_info", msg);
        return intent;
    }

    /**
     * Type 6: recordType 2 reaches onLiveStop and recordType 1 reaches onVideoStop.
     */
    public static Intent createRecordResultIntent(int recorderSourceType, int recordType, int result, String msg) {
        Intent intent = buildIntent(6);
        intent.putExtra("recorderSourceType", recorderSourceType);
        intent.putExtra("recordType", recordType);
        intent.putExtra("result", result);
        intent.putExtra("result_info", msg);
        return intent;
    }

    /**
     * Type 7: recordType 2 reaches onLiveError and recordType 1 reaches onVideoError.
     */
    public static Intent createRecordErrorIntent(int recorderSourceType, int recordType, int result, String msg) {
        Intent intent = buildIntent(7);
        intent.putExtra("recorderSourceType", recorderSourceType);
        intent.putExtra("recordType", recordType);
        intent.putExtra("result", result);
        intent.putExtra("result_info", msg);
        return intent;
    }

    /**
     * Type 10 with the result fixed at -2, delivered to onError.
     */
    public static Intent createFailureIntent(String msg) {
        Intent intent = buildIntent(10);
        intent.putExtra("result", -2);
        intent.putExtra("result_info", msg);
        return intent;
    }

    /**
     * Type 13 with the result fixed at -23, delivered to onNotice.
     */
    public static Intent createWarningIntent(String msg) {
        Intent intent = buildIntent(13);
        intent.putExtra("result", -23);
        intent.putExtra("result_info", msg);
        return intent;
    }

    /**
     * Type 14 with the result fixed at 2, also delivered to onNotice.
     */
    public static Intent createNoticeIntent(String msg) {
        Intent intent = buildIntent(14);
        intent.putExtra("result", 2);
        intent.putExtra("result_info", msg);
        return intent;
    }

    /**
     * The result of a start: type 3, routed by recordType to onLiveStart or onVideoStart.
     */
    public static Intent startResultIntent(int recorderSourceType, int recordType, int result, String msg) {
        // With a recordType other than 1 or 2 the receiver drops this message.
        Intent intent = createSourceIntent(recorderSourceType, recordType);
        intent.putExtra("result", result);
        intent.putExtra("result_info", msg);
        return intent;
    }

    /**
     * A recording that failed while running: type 7; the caller adds result and result_info.
     */
    public static Intent recordResultIntent(int recorderSourceType, int recordType) {
        // Without the added extras the error callback receives -1 and null.
        Intent intent = buildIntent(7);
        intent.putExtra("recorderSourceType", recorderSourceType);
        intent.putExtra("recordType", recordType);
        return intent;
    }

    /**
     * The live time uploaded so far, as a status (type 12) whose result is the time.
     */
    public static Intent liveTimeIntent(int uploadedTime) {
        // No result_info is set, so onStatus gets the time and null.
        Intent intent = buildIntent(12);
        intent.putExtra("result", uploadedTime);
        return intent;
    }

    /**
     * A local recording moved on to its next file: a notice (type 14); the caller adds the
     * extras.
     */
    public static Intent splitIntent(int recordType) {
        // onReceive does not read recordType for type 14; onNotice gets only result and
        // result_info.
        Intent intent = buildIntent(14);
        intent.putExtra("recordType", recordType);
        return intent;
    }

    /**
     * Sent when the user taps the recording notification: a query (type 15).
     */
    public static Intent createQueryIntent() {
        // Carries no extras; onQuery takes no arguments.
        return buildIntent(15);
    }

    /**
     * Called for type 1 with only the context.
     */
    public abstract void onInit(Context context);

    public abstract void onConfigured(Context context, int recorderSource, int displaying);

    public abstract void onStart(Context context, int resultCode, String resultValue);


    /**
     * Called for type 3 with recordType 2; onVideoStart gets recordType 1.
     */
    public abstract void onLiveStart(Context context, int resultCode, String resultValue);

    public abstract void onVideoStart(Context context, int resultCode, String resultValue);

    /**
     * Called for type 6 with recordType 1; onLiveStop gets recordType 2.
     */
    public abstract void onVideoStop(Context context, int resultCode, String resultValue);


    public abstract void onLiveStop(Context context, int resultCode, String resultValue);

    /**
     * Called for type 7 with recordType 2; onVideoError gets recordType 1.
     */
    public abstract void onLiveError(Context context, int resultCode, String resultValue);


    public abstract void onVideoError(Context context, int resultCode, String resultValue);

    /**
     * Reached from both type 9 and type 11.
     */
    public abstract void onResult(Context context, int resultCode, String resultValue);

    public abstract void onStatus(int resultCode, String resultValue);

    public abstract void onNotice(int resultCode, String resultValue);

    /**
     * Called for type 10, such as the intent built by createFailureIntent.
     */
    public abstract void onError(int resultCode, String resultValue);

    public abstract void onQuery();
}
