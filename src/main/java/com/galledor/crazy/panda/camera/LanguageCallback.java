/*
 * Fills the language row of CameraSettingActivity from a LanguageConfig reply. On success it
 * caches the parser's display language list in languageItems and shows the current language as
 * display text.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.LanguageConfig;

class LanguageCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    LanguageCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        LanguageConfig bean = (LanguageConfig) result;
        // A failure or null bean toasts the returned error and leaves both the list and the label
        // unchanged.
        if (!success || (bean == null)) {
            activity.showToast(error);
        } else {
            activity.languageItems = activity.parser.getDisplayLanguage();
            activity.mTvLanguage.setText(activity.parser.parseLanguageToDisplay(bean.getLanguage()));
        }
    }
}
