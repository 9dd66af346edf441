/*
 * Offers two export choices and a cancel row, passing the chosen export to XpkSdk.onVideoTrim as 1
 * or 0 and then closing. ButterKnife must bind the views before onCreate makes this activity their
 * click listener.
 */
package com.galledor.crazy.panda.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.rd.xpkuisdk.XpkSdk;

public class TrimDialogActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.ll_video_export_dialog_min)
    View mVideoExportMinLL;
    @BindView(R.id.ll_video_export_dialog_origin)
    View mVideoExportOrgLL;
    @BindView(R.id.tv_video_export_cancel)
    TextView mVideoExportCancelLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_trim);
        // The bound fields are null until this call, so the listener setup below must follow it.
        ButterKnife.bind(this);
        mVideoExportCancelLL.setOnClickListener(this);
        mVideoExportMinLL.setOnClickListener(this);
        mVideoExportOrgLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video_export_dialog_origin:
                // The origin row passes 1 and the min row passes 0; both close with the slide
                // transition, while cancel closes without it.
                XpkSdk.onVideoTrim(TrimDialogActivity.this, 1);
                finish();
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top);
                break;
            case R.id.ll_video_export_dialog_min:
                XpkSdk.onVideoTrim(TrimDialogActivity.this, 0);
                finish();
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_top);
                break;
            case R.id.tv_video_export_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
