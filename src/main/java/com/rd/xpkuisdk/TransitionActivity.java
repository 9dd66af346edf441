/*
 * Lets the user pick a transition type from a radio group, set its duration with a seek bar and
 * toggle "apply to all". It returns the type, the time in ms and the apply flag as extras. Type
 * codes are -1 for default, 0 for none and 1 to 10 for named effects. idForType maps a code to a
 * radio id, and typeListener maps the checked id back to a code. savedType keeps the last
 * non-default code so the landscape default toggle can restore it. The type, savedType and time
 * survive configuration changes through the retained int array. Seek bar progress p stands for 0.3
 * + p/100 seconds.
 */
package com.rd.xpkuisdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rd.lib.ui.ExtButton;
import com.rd.xpkuisdk.ui.MultiLineRadioGroup;

import java.text.DecimalFormat;

public class TransitionActivity extends BaseActivity {
    /**
     * 过渡效果类型，-1 表示默认
     */
    int transitionType = -1;
    TextView durationText;
    SeekBar timeSeekBar;
    /**
     * 过渡时间（毫秒）
     */
    int transitionTime;
    /**
     * 时长进度条上次的进度值
     */
    int lastProgress;
    MultiLineRadioGroup typeGroup;
    boolean isLandscape;
    /**
     * Last chosen type other than -1; the landscape default toggle restores it.
     */
    int savedType = -1;
    boolean applyToAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.addmenu_transition);
        setContentView(R.layout.activity_transition_preview);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // Without extras, the time defaults to 1000 ms and the type to -1 (default).
        transitionTime = getIntent().getIntExtra("transition_time", 1000);
        transitionType = getIntent().getIntExtra("transition_type", -1);
        // After a configuration change, the retained array is read in the order written by
        // onRetainCustomNonConfigurationInstance: type, saved type, time.
        if (getLastCustomNonConfigurationInstance() != null) {
            int[] arr = (int[]) getLastCustomNonConfigurationInstance();
            transitionType = arr[0];
            savedType = arr[1];
            transitionTime = arr[2];
        } else {
            // On a fresh start, savedType begins equal to the incoming type, even when that is -1.
            savedType = transitionType;
        }
        setupViews();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish is posted to the main thread instead of called at once, and
        // overridePendingTransition(0, 0) turns off the exit animation; super.onBackPressed is not
        // called.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        };
        handler.post(r);
    }

    private void setupViews() {
        durationText = (TextView) findViewById(R.id.tvTransitionDuration);
        typeGroup = (MultiLineRadioGroup) findViewById(R.id.multi_radio_group);
        typeGroup.setOnCheckedChangeListener(typeListener);
        if (isLandscape) {
            // In landscape the default toggle icon starts selected when the type is -1.
            if (transitionType == -1) {
                ((ImageView) findViewById(R.id.ivTransitionUseDefault)).setBackgroundResource(R.drawable.transition_apply_to_all_selected);
            }

            findViewById(R.id.rlTransitionUseDefault).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles out of default by restoring savedType and checking its radio, or
                    // into default by checking the default radio and setting the type to -1.
                    if (transitionType == -1) {
                        ((ImageView) findViewById(R.id.ivTransitionUseDefault)).setBackgroundResource(R.drawable.transition_apply_to_all);
                        transitionType = savedType;
                        typeGroup.check(idForType(transitionType));
                    } else {
                        ((ImageView) findViewById(R.id.ivTransitionUseDefault)).setBackgroundResource(R.drawable.transition_apply_to_all_selected);
                        typeGroup.check(R.id.transitionDefault);
                        transitionType = -1;
                    }
                }
            });
        } else {
            // Portrait uses the header buttons instead; their handlers return the same extras as
            // clickView.
            ExtButton cancel = (ExtButton) findViewById(R.id.left);
            ExtButton sure = (ExtButton) findViewById(R.id.right);
            cancel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_menu_cancel, 0, 0, 0);
            sure.setText("");
            sure.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.public_menu_sure, 0);
            sure.setVisibility(View.VISIBLE);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("transition_type", transitionType);
                    data.putExtra("transition_time", transitionTime);
                    data.putExtra("transition_apply_to_all", applyToAll);
                    setResult(RESULT_OK, data);
                    onBackPressed();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    onBackPressed();

                }
            });
            ((TextView) findViewById(R.id.title)).setText(pageName);
        }
        // timeSeekBar is looked up before the check below, because typeListener, attached above,
        // reads it.
        timeSeekBar = (SeekBar) findViewById(R.id.sbTransitionTime);
        typeGroup.check(idForType(transitionType));
        findViewById(R.id.rlTransitionApplyToAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyToAll = !applyToAll;
                ImageView ivApplyToAll = (ImageView) findViewById(R.id.ivTransitionApplyToAll);
                if (applyToAll) {
                    ivApplyToAll.setBackgroundResource(R.drawable.transition_apply_to_all_selected);
                } else {
                    ivApplyToAll.setBackgroundResource(R.drawable.transition_apply_to_all);
                }
            }
        });
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The local variable shadows the field, so the field is written through
                // TransitionActivity.this. For example, progress 70 gives 0.3 + 0.7 = 1.00 s,
                // which is stored as 1000 ms.
                double transitionTime = 0.3f + (progress / 100.0f);
                String dtime = new DecimalFormat("##0.00").format(transitionTime);
                durationText.setText(dtime + " 秒");
                TransitionActivity.this.transitionTime = (int) (transitionTime * 1000);
            }
        });
        // Inverse of the seek mapping: 1000 ms gives value 1.0 and progress (1.0 - 0.3) * 100 =
        // 70.
        float value = transitionTime / 1000.0f;
        String dtime = new DecimalFormat("##0.00").format(value);
        durationText.setText(dtime + " 秒");
        timeSeekBar.setProgress((int) ((value - 0.3) * 100));
        lastProgress = timeSeekBar.getProgress();
        // For type none the bar is disabled and shows zero, and lastProgress is set to 70 so that
        // picking an effect later restores 1.00 s.
        if (idForType(transitionType) == R.id.transition_null) {
            timeSeekBar.setEnabled(false);
            timeSeekBar.setProgress(0);
            lastProgress = 70;
            durationText.setText("0.00 秒");
        }


    }

    /**
     * 选择过渡效果监听
     */

    private MultiLineRadioGroup.OnCheckedChangeListener typeListener = new MultiLineRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MultiLineRadioGroup group, int checkedId) {
            if (isLandscape) {
                ((ImageView) findViewById(R.id.ivTransitionUseDefault)).setBackgroundResource(R.drawable.transition_apply_to_all);
            }

            // Progress is remembered only while the bar is enabled, so choosing none twice does
            // not overwrite lastProgress with 0.
            if (checkedId == R.id.transition_null) {
                transitionType = 0;
                if (timeSeekBar.isEnabled()) {
                    lastProgress = timeSeekBar.getProgress();
                    timeSeekBar.setProgress(0);
                    durationText.setText("0.00 秒");
                }
                timeSeekBar.setEnabled(false);
            } else {
                if (timeSeekBar.isEnabled()) {
                    lastProgress = timeSeekBar.getProgress();
                }
                timeSeekBar.setEnabled(true);
                // If the bar already sits at lastProgress, setProgress reports no change and the
                // label is not updated; when that value is 0, the label still reads "0.00", so it
                // is set to "0.30" by hand.
                timeSeekBar.setProgress(lastProgress);
                if (lastProgress == 0) {
                    durationText.setText("0.30 秒");
                }
                if (checkedId == R.id.transition_wind) {
                    transitionType = 1;
                } else if (checkedId == R.id.transition_recovery) {
                    transitionType = 2;
                } else if (checkedId == R.id.transition_mosaic) {
                    transitionType = 3;
                } else if (checkedId == R.id.transition_to_up) {
                    transitionType = 4;
                } else if (checkedId == R.id.transition_to_down) {
                    transitionType = 5;
                } else if (checkedId == R.id.transition_to_left) {
                    transitionType = 6;
                } else if (checkedId == R.id.transition_to_right) {
                    transitionType = 7;
                } else if (checkedId == R.id.transition_flash_white) {
                    transitionType = 8;
                } else if (checkedId == R.id.transition_flash_black) {
                    transitionType = 9;
                } else if (checkedId == R.id.transition_watch) {
                    transitionType = 10;
                } else if (checkedId == R.id.transitionDefault) {
                    transitionType = -1;
                }
            }
            // Choosing default leaves savedType alone, so the last real effect can still be
            // restored.
            if (transitionType != -1) {
                savedType = transitionType;
            }
        }
    };

    @Override
    public void clickView(View v) {
        final int id = v.getId();

        if (id == R.id.public_menu_sure) {
            Intent data = new Intent();
            data.putExtra("transition_type", transitionType);
            data.putExtra("transition_time", transitionTime);
            data.putExtra("transition_apply_to_all", applyToAll);
            setResult(RESULT_OK, data);
            onBackPressed();
        } else if(id == R.id.public_menu_cancel){
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
    }

    /**
     * Codes outside -1 to 10 return 0, which matches no radio button.
     */
    final int idForType(int type) {
        if (type == 0) {
            return R.id.transition_null;

        } else if (type == 1) {
            return R.id.transition_wind;

        } else if (type == 9) {
            return R.id.transition_flash_black;

        } else if (type == 8) {
            return R.id.transition_flash_white;

        } else if (type == 3) {
            return R.id.transition_mosaic;

        } else if (type == 2) {
            return R.id.transition_recovery;

        } else if (type == 5) {
            return R.id.transition_to_down;

        } else if (type == 6) {
            return R.id.transition_to_left;

        } else if (type == 7) {
            return R.id.transition_to_right;

        } else if (type == 4) {
            return R.id.transition_to_up;
        } else if (type == 10) {
            return R.id.transition_watch;
        } else if (type == -1) {
            return R.id.transitionDefault;
        } else {
            return 0;
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The order must match what onCreate reads back: type, saved type, time.
        return new int[]{transitionType, savedType, transitionTime};
    }
}
