/*
 * Copies a compound button's checked state onto one music list tree node, so that node's checked
 * flag always follows its button.
 */
package com.rd.xpkuisdk.adapter;

import android.widget.CompoundButton;

class CheckedListener implements CompoundButton.OnCheckedChangeListener {

    final MusicListAdapter adapter;
    final MusicListAdapter.TreeNode node;

    CheckedListener(MusicListAdapter adapter, MusicListAdapter.TreeNode node) {
        this.adapter = adapter;
        this.node = node;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        node.checked = isChecked;
    }
}
