/*
 * Declares a single yes-or-no authorization check for implementers to answer.
 */
package com.rd.recorder;

public abstract interface AnchorAuth
{
  public abstract boolean isAuthorized();
}
