// Stand-in for the repackaged FlowTagLayout library (com.thirdlib.hhl.flowtag), which is not served: called after a tag is tapped in a checkable FlowTagLayout.
package com.thirdlib.hhl.flowtag;

import java.util.List;

public interface OnTagSelectListener {

    /**
     * selectedList holds the positions shown as selected after the tap; position is the tapped tag
     * and isChecked its new state.
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position, boolean isChecked);
}
