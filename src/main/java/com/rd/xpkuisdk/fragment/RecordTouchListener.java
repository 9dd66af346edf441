/*
 * Press-and-hold recording: a press checks the audio permission and rejects positions in the theme
 * head, tail or end margin, then either selects an existing audio there or starts recording. A
 * release or cancel stops a recording begun with nothing selected, at the current position.
 */
package com.rd.xpkuisdk.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.util.ExportingFlag;

import java.util.ArrayList;
import java.util.List;

class RecordTouchListener implements View.OnTouchListener
{
    final AudioEditFragment fragment;

    RecordTouchListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @SuppressLint( "NewApi" )
    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        switch( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                // On API 23 and up, RECORD_AUDIO is requested when not yet granted.
                // The request is asynchronous, and the checks below run without waiting for the
                // result.
                if ( Build.VERSION.SDK_INT >= 23 )
                {
                    int permissionCheck = fragment.getActivity().checkSelfPermission( Manifest.permission.RECORD_AUDIO );
                    List<String> permissionList = new ArrayList<>();
                    if ( permissionCheck != PackageManager.PERMISSION_GRANTED )
                    {
                        permissionList.add( Manifest.permission.RECORD_AUDIO );
                    }
                    if ( !permissionList.isEmpty() )
                    {
                        fragment.requestPermissions( permissionList.toArray( new String[permissionList.size()] ), 1 );
                    }
                }
                int currentTime = fragment.host.getPlaybackPosition();
                int headLength = MusicManager.getInstance().getHeadLength();
                // A press in the theme opening shows an error and returns false, so the touch is
                // not consumed.
                if ( currentTime < headLength )
                {
                    fragment.showError( "主题片头无法添加配音!" );
                    return false;
                }
                int tailLength = MusicManager.getInstance().getTailLength();
                if ( currentTime > fragment.durarion - tailLength )
                {
                    fragment.showError( "主题片尾无法添加配音!" );
                    return false;
                }
                // keep a margin of 1/20 of the usable range (at most 500) before the tail
                int temp = fragment.durarion - headLength - tailLength;
                // E.g. duration 20000, head 2000, tail 3000: temp is 15000, margin min(750, 500) =
                // 500, so presses after 2000 + 14500 = 16500 are rejected.
                if ( currentTime > headLength + ( temp - Math.min( temp / 20, 500 ) ) )
                {
                    fragment.showError( "时间区域太短无法添加配音!" );
                    return false;
                }
                // When selectAudioAt returns true the press falls through to return false;
                // otherwise recording starts and returning true keeps the view receiving the
                // matching UP or CANCEL event.
                if ( !fragment.selectAudioAt( currentTime, true ) )
                {
                    fragment.startRecord();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stops only when no segment is selected, so releasing after selecting an existing
                // audio leaves it untouched.
                if ( fragment.selectedIndex == -1 && fragment.isRecording )
                {
                    fragment.stopRecord( fragment.host.getPlaybackPosition() );
                    return true;
                }
                break;
        }
        return false;
    }
}
