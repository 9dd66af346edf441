/*
 * Wraps the list of FeedbackType entries returned by the feedback type request.
 */
package com.galledor.crazy.panda.feedback.model;

import java.util.List;

public class FeedbackTypeResponse {
    private List<FeedbackType> list;

    public List<FeedbackType> getList() {
        return list;
    }

    public void setList(List<FeedbackType> list) {
        this.list = list;
    }
}
