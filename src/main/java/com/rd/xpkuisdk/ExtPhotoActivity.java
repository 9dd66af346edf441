/*
 * Runs a text-board editor screen: the user types up to six lines, picks a font from a grid, sets
 * text and background colours with alpha, and aligns left, centre or right, and the edit view is
 * then saved as a PNG and returned to the caller. Saved settings arrive as an ExtPicInfo extra and
 * are replayed onto the views 100 ms after initViews has bound them. The same ExtPicInfo carries
 * the current settings back in the result intent. It is also written into the launching intent
 * before a configuration change, so the next instance restores them. After each edit a text
 * watcher shrinks the text until the longest line fits the view's width and a sixth of its height.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpkuisdk.manager.EditorSession;
import com.rd.xpkuisdk.model.ExtPicInfo;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.ui.ColorPicker;
import com.rd.xpkuisdk.ui.ExtColorPicker;
import com.rd.xpkuisdk.ui.ExtEditPic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Registers with the EditorSession singleton and the font broadcast in onCreate and undoes both in
 * onDestroy, so the two calls must stay paired.
 */
public class ExtPhotoActivity extends BaseActivity {

    ExtColorPicker bgColorPicker;
    ExtColorPicker txColorPicker;
    private RadioGroup colorGroup;
    private RadioGroup sideGroup;
    GridView fontGrid;
    /**
     * Applied to the background picker in initViews; if saved info exists, the delayed restore in
     * onCreate replaces it with the saved bgAlpha.
     */
    private int defaultBgAlpha = 23;
    ExtEditPic editText;
    /**
     * The alpha values only change through picker callbacks or restored info; they are stored in
     * ExtPicInfo and never applied to the edit view here.
     */
    int txAlpha;
    int bgAlpha;
    FontAdapter fontAdapter;
    /**
     * Grid position of the current font, set by the adapter callback, by the font broadcast (0
     * when its extra is absent) or by restored info.
     */
    int fontIndex;
    /**
     * These side values go to the edit view's setSide and into ExtPicInfo; checkSide maps them
     * back to radio button ids.
     */
    private final int SIDE_CENTER = 0;
    private final int SIDE_LEFT = 1;
    private final int SIDE_RIGHT = 2;
    /**
     * Decided once in onCreate; it picks the preview aspect ratios, the picker layout mode and
     * which screen dimension gives the picker width.
     */
    boolean landscape;
    /**
     * Reusable buffer that scheduleLayout fills with the frame's visible area.
     */
    Rect visibleRect = null;
    DisplayMetrics metrics;
    ExtPicInfo picInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "文字板";
        visibleRect = new Rect();
        setContentView(R.layout.activity_edit_pic);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        EditorSession.getInstance().register(this);
        picInfo = getIntent().getParcelableExtra("extra_ext_pic_info");
        // initViews must run before the delayed restore and scheduleLayout below, because both
        // dereference editText, the pickers and fontAdapter.
        initViews();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Worked example: a 1080x1920 display where 130 dp is 390 px gives needWidth 690 and
        // needHeight 1920*6/11 = 1047 with integer division, so ratio is about 0.659.
        int needWidth = windowManager.getDefaultDisplay().getWidth()
                - CoreUtils.dpToPixel(130);
        int needHeight = windowManager.getDefaultDisplay().getHeight() * 6 / 11;
        float ratio = (float) needWidth / (float) needHeight;
        PreviewFrameLayout preLayout = (PreviewFrameLayout) findViewById(R.id.rlPreviewLevel1);
        PreviewFrameLayout temp = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        // Landscape gives the outer frame the screen-derived ratio; portrait uses the preview
        // ratio when it is wider than tall and 1.15 otherwise, while the inner frame always
        // follows the preview ratio.
        if (landscape) {
            preLayout.setAspectRatio(ratio);
            temp.setAspectRatio(EditPreviewActivity.previewAspectRatio);
        } else {
            temp.setAspectRatio(EditPreviewActivity.previewAspectRatio);
            if (EditPreviewActivity.previewAspectRatio > 1f) {
                preLayout.setAspectRatio(EditPreviewActivity.previewAspectRatio);
            } else {
                preLayout.setAspectRatio(1.15f);
            }
        }
        // setText fires the text watcher, which sizes the text from the edit view's current width
        // and height.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (picInfo != null) {
                    editText.setText(picInfo.getText());
                    editText.setBgColor(picInfo.getBgColor());
                    applyFont(picInfo.getFontPath());
                    editText.setTextColor(picInfo.getTextColor());
                    editText.setSide(picInfo.getSide());
                    // Checking a radio button fires sideGroupListener, which sets the gravity that
                    // setSide alone does not and hides the keyboard.
                    checkSide(picInfo.getSide());
                    fontIndex = picInfo.getFontIndex();
                    bgAlpha = picInfo.getBgAlpha();
                    txAlpha = picInfo.getTxAlpha();
                    fontAdapter.select(fontIndex);
                    txColorPicker.setAlpha(txAlpha);
                    bgColorPicker.setAlpha(bgAlpha);
                    // A second delay places the cursor after the restored text; empty text leaves
                    // the selection alone.
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(picInfo.getText())) {
                                editText.setSelection(picInfo.getText().length());
                            }
                        }
                    }, 100);
                }
            }
        }, 100);
        metrics = CoreUtils.getMetrics();
        // The broadcast carries the font path in "ttf" and its grid position in "position";
        // fontReceiver reads both.
        receiverFilter = new IntentFilter("TTF_downLoaded");
        // From Android 13 a runtime-registered receiver must declare whether it is exported; this
        // one only takes the app's own font broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fontReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fontReceiver, receiverFilter);
        }
        scheduleLayout();
    }

    /**
     * Values other than the three side constants leave the radio group unchanged.
     */
    private void checkSide(int side) {
        if (side == SIDE_LEFT) {
            sideGroup.check(R.id.leftside);
        } else if (side == SIDE_RIGHT) {
            sideGroup.check(R.id.rightside);
        } else if (side == SIDE_CENTER) {
            sideGroup.check(R.id.midside);
        }
    }

    /**
     * The path is stored before the typeface is built; an empty or null path keeps the current
     * typeface. If building it throws, the typeface is reset to null and the stored path to an
     * empty string, so what is saved matches what is shown.
     */
    private void applyFont(String path) {
        try {
            editText.setFontPath(path);
            if (!TextUtils.isEmpty(path)) {
                editText.setTypeface(Typeface.createFromFile(path));
            }
        } catch (Exception ex) {
            editText.setTypeface(null);
            editText.setFontPath("");
        }
    }

    /**
     * After 200 ms it reads the visible height of theFrame and sizes both pickers to the full
     * screen width (heightPixels in landscape) by that height. A nested 200 ms delay then brings
     * up the keyboard and focuses the edit view.
     */
    private void scheduleLayout() {
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getWidth();
                View view = findViewById(R.id.theFrame);
                view.getLocalVisibleRect(visibleRect);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                FrameLayout.LayoutParams params = null;
                if (landscape) {
                    params = new FrameLayout.LayoutParams(
                            metrics.heightPixels,
                            visibleRect.height());
                } else {
                    params = new FrameLayout.LayoutParams(
                            metrics.widthPixels, visibleRect.height());
                }
                txColorPicker.setLayoutParams(params);
                bgColorPicker.setLayoutParams(params);
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state, which opens the keyboard when
                        // the screen starts with it hidden.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        editText.requestFocus();
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                    }
                }, 200);
            }
        }, 200);
    }

    /**
     * Exactly one of the font grid and the two colour pickers is shown per choice; the keyboard is
     * hidden first so it does not cover the panel.
     */
    private RadioGroup.OnCheckedChangeListener colorGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            hideKeyboard();
            if (checkedId == R.id.ttf) {
                fontGrid.setVisibility(View.VISIBLE);
                txColorPicker.setVisibility(View.GONE);
                bgColorPicker.setVisibility(View.GONE);

            } else if (checkedId == R.id.txcolor) {
                txColorPicker.setVisibility(View.VISIBLE);
                bgColorPicker.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
            } else if (checkedId == R.id.bgcolor) {
                bgColorPicker.setVisibility(View.VISIBLE);
                txColorPicker.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Left and right alignment keep the text vertically centred, matching the centre option.
     */
    private RadioGroup.OnCheckedChangeListener sideGroupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            hideKeyboard();

            if (checkedId == R.id.leftside) {
                editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                editText.setSide(SIDE_LEFT);
            } else if (checkedId == R.id.midside) {
                editText.setGravity(Gravity.CENTER);
                editText.setSide(SIDE_CENTER);
            } else if (checkedId == R.id.rightside) {
                editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                editText.setSide(SIDE_RIGHT);
            }

        }
    };
    /**
     * The colour goes straight to the edit view; the alpha is only kept for saving in ExtPicInfo.
     */
    private ColorPicker.ColorChangeListener txColorListener = new ColorPicker.ColorChangeListener() {

        @Override
        public void onColorChanged(int color, int alpha) {
            editText.setTextColor(color);
            txAlpha = alpha;
        }
    };
    private ColorPicker.ColorChangeListener bgColorListener = new ColorPicker.ColorChangeListener() {

        @Override
        public void onColorChanged(int color, int alpha) {
            editText.setBgColor(color);
            bgAlpha = alpha;
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The shared menu's confirm and cancel ids lead to the same actions as sureClickListener and
     * backClickListener.
     */
    @Override
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.public_menu_sure) {
            returnResult();
        } else if (id == R.id.public_menu_cancel) {
            onBackPressed();

        }
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }



    private void initViews() {
        bgColorPicker = (ExtColorPicker) findViewById(R.id.bgColorPicker);
        bgColorPicker.setColorChangeListener(bgColorListener);
        bgColorPicker.setAlpha(defaultBgAlpha);
        txColorPicker = (ExtColorPicker) findViewById(R.id.txColorPicker);
        txColorPicker.setColorChangeListener(txColorListener);
        // Landscape only switches the pickers' layout mode; portrait wires the title bar's cancel
        // and confirm icons and sets the page title.
        if (landscape) {
            bgColorPicker.setLandscape(landscape);
            txColorPicker.setLandscape(landscape);
        } else {
            ExtButton btnleft = (ExtButton)findViewById(R.id.left);
            btnleft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_menu_cancel, 0, 0, 0);
            btnleft.setOnClickListener(backClickListener);
            ExtButton btnright = (ExtButton)findViewById(R.id.right);
            btnright.setText("");
            btnright.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.public_menu_sure, 0);
            btnright.setVisibility(View.VISIBLE);
            btnright.setOnClickListener(sureClickListener);
            TextView title = (TextView)findViewById(R.id.title);
            title.setText(this.pageName);
        }
        fontGrid = (GridView) findViewById(R.id.gridview_ttf);
        colorGroup = (RadioGroup) findViewById(R.id.rgtxColor);
        colorGroup.setOnCheckedChangeListener(colorGroupListener);
        sideGroup = (RadioGroup) findViewById(R.id.rgtxSide);
        sideGroup.setOnCheckedChangeListener(sideGroupListener);
        editText = (ExtEditPic) findViewById(R.id.exteditpic);
        editText.addTextChangedListener(textWatcher);
        // Enter is consumed once six lines are shown, matching the six-line height that the text
        // watcher sizes for; other keys pass through.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (editText.getLineCount() >= 6) {
                        return true;
                    }
                }
                return false;
            }
        });
        fontAdapter = new FontAdapter(fontGrid, fontSelectListener);

    }

    /**
     * When the adapter reports the fixed name compared here, the path is cleared and the default
     * typeface used; any other name is treated as a font file path.
     */
    private FontAdapter.FontSelectListener fontSelectListener = new FontAdapter.FontSelectListener() {

        @Override
        public void onFontSelected(String ttfPath, int position) {
            fontIndex = position;
            if (ttfPath.equals("默认字体")) {
                editText.setFontPath("");
                editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            } else {
                editText.setFontPath(ttfPath);
                editText.setTypeface(Typeface.createFromFile(ttfPath));
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: "ab\ncdef\ng" splits into three strings; lines gets "ab" and "cdef" (every
            // line but the last), and longest becomes "cdef". trim drops leading and trailing
            // newlines; empty text gives one empty string, no lines and an empty longest.
            String source = editText.getText().toString().trim();
            String[] arrays = source.split("\n");
            String longest = "";
            ArrayList<String> lines = new ArrayList<String>();
            for (int i = 0; i < arrays.length; i++) {
                String string = arrays[i];
                if (i < arrays.length - 1) {
                    lines.add(string);
                }
                if (longest.length() < string.length()) {
                    longest = string;
                }
            }
            editText.setLines(lines);
            Paint pFont = new Paint();
            // Each line may use a sixth of the view height, matching the six-line limit on Enter.
            int ex = fitTextSize(longest, pFont, editText.getWidth(), editText.getHeight() / 6);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ex);
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(fontReceiver);
        fontAdapter.release();
        super.onDestroy();
        EditorSession.getInstance().unregister();
    }

    // Shrinks the text size in steps of 2 until the text fits both width and height
    final int fitTextSize(String text, Paint paint, int width, int height) {
        // Starts at 100 px and drops 2 px per pass; text that cannot fit at any larger size (or a
        // zero width or height) ends at the smallest step, 2 px.
        int textSize = 100;
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        while (textSize > 2) {
            paint.setTextSize(textSize);
            if (paint.measureText(text) > width) {
                textSize -= 2;
                continue;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height is taken as the magnitudes of leading, ascent and descent added
            // together.
            float fontHeight = Math.abs(fm.leading) + Math.abs(fm.ascent);
            if (!(fontHeight + Math.abs(fm.descent) > height)) {
                return textSize;
            }
            textSize -= 2;
        }
        return textSize;
    }

    final void returnResult() {
        // The cursor is hidden so it is not drawn into the captured bitmap.
        editText.setCursorVisible(false);
        String filepath = AppPaths.getTempPath("Temp_bmp_", "png");
        // The edit view is drawn to a fresh temp PNG, and its pixel size becomes the image
        // object's width and height.
        int[] wh = saveBitmap(filepath);
        ImageObject mImage = new ImageObject(filepath,
                3000, wh[0], wh[1]);
        Intent intent = new Intent();
        // An existing info object is updated in place; otherwise a new one is built from the same
        // editor state in the same order.
        if (picInfo != null) {
            picInfo.setText(editText.getText().toString());
            picInfo.setBgColor(editText.getBgColor());
            picInfo.setSide(editText.getSide());
            picInfo.setFontPath(editText.getFontPath());
            picInfo.setTextColor(editText.getTextColor());
            picInfo.setFontIndex(fontIndex);
            picInfo.setBgAlpha(bgAlpha);
            picInfo.setTxAlpha(txAlpha);
        } else {
            picInfo = new ExtPicInfo(editText.getBgColor(), editText.getSide(),
                    editText.getText().toString(), editText.getFontPath(),
                    editText.getTextColor(), fontIndex, bgAlpha, txAlpha);
        }
        ArrayList<ImageObject> list = new ArrayList<ImageObject>();
        list.add(mImage);
        // The image is sent both as a one-element list and as a single object, with a flag of 1
        // and the settings so the caller can reopen this editor.
        intent.putParcelableArrayListExtra("extra_media_list", list);
        intent.putExtra("extra_media_objects", mImage);
        logEvent("onEditPic", "编辑图片");
        intent.putExtra("extra_media_objects_ext_isextpic", 1);
        intent.putExtra("extra_ext_pic_info", picInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Captures the edit view through its drawing cache, which is enabled only around the capture,
     * and returns the bitmap's width and height in that order. Write errors are printed and the
     * dimensions are still returned.
     */
    private int[] saveBitmap(String filePath) { // 参数为保存路径名
        int[] ret = new int[2];
        editText.setDrawingCacheEnabled(true);
        Bitmap bitmap = editText.getDrawingCache();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ret[0] = bitmap.getWidth();
        ret[1] = bitmap.getHeight();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        editText.setDrawingCacheEnabled(false);
        bitmap.recycle();

        return ret;
    }

    private IntentFilter receiverFilter;
    /**
     * A missing "position" extra gives index 0; a missing "ttf" extra gives a null path, which
     * applyFont stores without changing the typeface.
     */
    private BroadcastReceiver fontReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String ttfPath = intent.getStringExtra("ttf");
            fontIndex = intent.getIntExtra("position", 0);
            applyFont(ttfPath);
        }
    };
    private View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnResult();
        }
    };

    /**
     * Before a configuration change the current editor state goes into picInfo and the launching
     * intent, so the new instance's onCreate reads it back from the same extra; super's return
     * value is passed on unchanged.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (picInfo != null) {
            picInfo.setText(editText.getText().toString());
            picInfo.setBgColor(editText.getBgColor());
            picInfo.setSide(editText.getSide());
            picInfo.setFontPath(editText.getFontPath());
            picInfo.setTextColor(editText.getTextColor());
            picInfo.setFontIndex(fontIndex);
            picInfo.setBgAlpha(bgAlpha);
            picInfo.setTxAlpha(txAlpha);
        } else {
            picInfo = new ExtPicInfo(editText.getBgColor(), editText.getSide(),
                    editText.getText().toString(), editText.getFontPath(),
                    editText.getTextColor(), fontIndex, bgAlpha, txAlpha);
        }
        getIntent().putExtra("extra_ext_pic_info", picInfo);
        return super.onRetainCustomNonConfigurationInstance();
    }

}
