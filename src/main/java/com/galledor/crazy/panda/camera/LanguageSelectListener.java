/*
 * Handles a pick from languageItems: the display text goes to mTvLanguage, parser.parseLanguage
 * maps it to a device value, and that value is set on the activity's flipRequest before request()
 * is sent.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class LanguageSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    LanguageSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String language = (String) this.activity.languageItems[which];
        this.activity.mTvLanguage.setText(language);
        String lang = this.activity.parser.parseLanguage(language);
        this.activity.flipRequest.setParams(lang);
        this.activity.flipRequest.request();
    }
}
