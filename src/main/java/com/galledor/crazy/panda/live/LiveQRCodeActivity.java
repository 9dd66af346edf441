/*
 * Shows a QR code built from a string passed in the launching intent and listens on a socket topic
 * for that page. onCreate reads both extras and sets the help text. It then starts bitmap
 * generation on a computation thread, with the bitmap delivered on the main thread, and opens the
 * socket. onDestroy disconnects the socket and recycles the bitmap before the activity itself is
 * torn down.
 */
package com.galledor.crazy.panda.live;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.stomp.SocketClient;
import com.galledor.crazy.panda.common.widget.HeaderBar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveQRCodeActivity extends BaseActivity {

    SocketClient client;
    String livePageId;
    /**
     * liveQrString is the QR source text and livePageId is the socket topic; both are read from
     * intent extras and are null if absent.
     */
    String liveQrString;

    @BindView(R.id.tv_hint)
    TextView mHintTV;
    @BindView(R.id.headerbar_init_setting)
    HeaderBar mInitSettingHeaderbar;
    @BindView(R.id.iv_QR_code)
    ImageView mQRCodeIV;

    /**
     * Released in onDestroy; it is nulled after recycle so a later null check skips it.
     */
    Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_qrcode);
        ButterKnife.bind(this);

        liveQrString = getIntent().getStringExtra("live_QR_string");
        livePageId = getIntent().getStringExtra("qr_code_page_live_id");

        mInitSettingHeaderbar.setOnLeftClickListener(new FinishOnClickListener(this));

        // On API 24 and above the parsed help text is appended to the view's existing text in
        // legacy mode; older APIs use the single-argument fromHtml and replace the text.
        if (Build.VERSION.SDK_INT >= 24) {
            mHintTV.append(Html.fromHtml(getString(R.string.live_help),
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            mHintTV.setText(Html.fromHtml(getString(R.string.live_help)));
        }

        loadQrCode();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // client is assigned in initViews during onCreate, so it is set here whenever onCreate
        // completed.
        client.disconnect();
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        client = new SocketClient();
        client.connect();
        client.topic(livePageId, new QRCodeMessageListener(this));
    }

    /**
     * QRCodeGenerateOnSubscribe runs on the computation scheduler, and QRCodeBitmapAction receives
     * its result on the main thread, where views may be updated.
     */
    private void loadQrCode() {
        Observable.create(new QRCodeGenerateOnSubscribe(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QRCodeBitmapAction(this));
    }
}
