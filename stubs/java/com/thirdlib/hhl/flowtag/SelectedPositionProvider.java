// Stand-in for the repackaged FlowTagLayout library (com.thirdlib.hhl.flowtag), which is not served: lets the adapter say which tags start out selected.
package com.thirdlib.hhl.flowtag;

public interface SelectedPositionProvider {

    boolean isSelectedPosition(int position);
}
