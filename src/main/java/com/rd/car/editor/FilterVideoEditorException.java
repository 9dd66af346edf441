package com.rd.car.editor;

/**
 * A FilterVideoEditor call refused in its present state (preparing, playing, saving) or a failed
 * native step.
 */
public class FilterVideoEditorException extends Exception {

    public FilterVideoEditorException(String message, Throwable cause) {
        super(message, cause);
    }
}
