/*
 * Shows an editor over a theme title: a text field laid over the title's screen rectangle above a
 * dimmed backdrop, put on the back stack in the top-level container. One static instance is reused
 * across show calls, and the caller sets the title and a text scale through the setters before it
 * starts. Closing either saves a changed, non-empty title through ThemeManager and seeks the host
 * editor again, or just pops the back stack; when the view goes, the soft keyboard is hidden.
 */
package com.rd.xpkuisdk.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.VideoEditActivity;
import com.rd.xpkuisdk.theme.ThemeTitlesInfo;
import com.rd.xpkuisdk.theme.ThemeManager;

public class ThemeTitleEditorFragment extends Fragment
{
  /**
   * Shared instance kept between shows; show and hide both act on it.
   */
  private static ThemeTitleEditorFragment instance = null;
  private static String TAG = "ThemeTitleEditorFragment";
  private Rect anchorRect;
  private EditorActivity editor;
  EditText titleEditText;
  private ThemeTitlesInfo.TitleInfo titleInfo;
  private float textSize;

  public static ThemeTitleEditorFragment show(FragmentManager paramFragmentManager, Rect paramRect)
  {
    ThemeTitleEditorFragment localThemeTitleEditorFragment;
    // If a fragment with this tag is already in the manager, the existing instance is returned and
    // the new rectangle is not applied.
    if (paramFragmentManager.findFragmentByTag(TAG) != null)
    {
      localThemeTitleEditorFragment = instance;
    }
    else
    {
      // Made once, then reused with the new rectangle; addToBackStack lets Back or popBack remove
      // it.
      if (instance == null)
        instance = new ThemeTitleEditorFragment();
      instance.anchorRect = paramRect;
      FragmentTransaction localTransaction = paramFragmentManager.beginTransaction();
      localTransaction.replace(R.id.flTopLevelContainer, instance, TAG);
      localTransaction.addToBackStack(TAG);
      localTransaction.commit();
      localThemeTitleEditorFragment = instance;
    }
    return localThemeTitleEditorFragment;
  }

  /**
   * Does nothing unless the instance is attached and the back stack has an entry; true saves
   * before closing. The result is always false.
   */
  public static boolean hide(boolean paramBoolean)
  {
    if ((instance != null) && (instance.getActivity() != null)
        && (instance.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0))
    {
      if (paramBoolean)
        instance.saveAndClose();
      else
        instance.popBack();
    }
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The host must be an EditorActivity, which saveAndClose uses to seek.
    this.editor = ((EditorActivity)getActivity());
    return paramLayoutInflater.inflate(R.layout.theme_edit_title_pw, paramViewGroup, false);
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    ViewGroup localViewGroup = (ViewGroup)paramView.findViewById(R.id.vgThemeTitleEditor);
    localViewGroup.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        // A tap on the backdrop closes without saving.
        ThemeTitleEditorFragment.this.getActivity().getSupportFragmentManager().popBackStackImmediate();
      }
    });
    // Black at alpha 100 of 255 dims what lies behind.
    localViewGroup.setBackgroundColor(Color.argb(100, 0, 0, 0));
    this.titleEditText = ((EditText)paramView.findViewById(R.id.etThemeTitle));
  }

  @Override
  public void onStart()
  {
    super.onStart();
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)this.titleEditText.getLayoutParams();
    // The top margin is the rectangle's top less the top padding, so the text sits where the title
    // was: top 300 with padding 10 gives 290.
    localLayoutParams.topMargin = (this.anchorRect.top - this.titleEditText.getPaddingTop());
    this.titleEditText.setLayoutParams(localLayoutParams);
    // Minimum size is the rectangle plus padding: height 40 with paddings 10 and 10 gives 60.
    this.titleEditText.setMinHeight(this.anchorRect.height() + this.titleEditText.getPaddingTop() + this.titleEditText.getPaddingBottom());
    this.titleEditText.setMinWidth(this.anchorRect.width() + this.titleEditText.getPaddingLeft() + this.titleEditText.getPaddingRight());
    this.titleEditText.setText(this.titleInfo.getTitle());
    // Unit 0 is pixels; the title's font size is multiplied by the factor from setTextSize.
    // setTitleInfo must have been called before the fragment starts.
    this.titleEditText.setTextSize(0, this.titleInfo.getFontSize() * this.textSize);
    // After 200 ms the soft keyboard is toggled and the field takes focus.
    this.titleEditText.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        ((InputMethodManager)ThemeTitleEditorFragment.this.getActivity().getSystemService("input_method")).toggleSoftInput(0, 2);
        ThemeTitleEditorFragment.this.titleEditText.requestFocus();
        ThemeTitleEditorFragment.this.titleEditText.setFocusable(true);
        ThemeTitleEditorFragment.this.titleEditText.setFocusableInTouchMode(true);
      }
    }
    , 200L);
  }

  protected boolean saveAndClose()
  {
    String str = this.titleEditText.getText().toString();
    // Empty or unchanged text is not saved; the fragment closes either way.
    if ((!TextUtils.isEmpty(str)) && (!TextUtils.equals(this.titleInfo.getTitle(), str)))
    {
      this.titleInfo.setTitle(this.titleEditText.getText().toString());
      if (ThemeManager.getInstance().updateTitle(this.titleInfo))
      {
        // Only after a successful update is the current playback position kept, the player shown
        // paused and a seek made back to that position.
        int i = this.editor.getPlaybackPosition();
        this.editor.showPausedState();
        this.editor.seekTo(i);
      }
    }
    return popBack();
  }

  @Override
  public void onDestroyView()
  {
    ((VideoEditActivity)getActivity()).clearThemeFocus();
    ((InputMethodManager)getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.titleEditText.getWindowToken(), 2);
    super.onDestroyView();
  }

  public boolean popBack()
  {
    // Returns whether a back-stack entry was popped.
    return getActivity().getSupportFragmentManager().popBackStackImmediate();
  }

  public void setTextSize(float paramFloat)
  {
    this.textSize = paramFloat;
  }

  public void setTitleInfo(ThemeTitlesInfo.TitleInfo paramTitleInfo)
  {
    this.titleInfo = paramTitleInfo;
  }
}
