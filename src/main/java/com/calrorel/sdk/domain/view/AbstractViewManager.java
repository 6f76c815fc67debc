/*
 * Combines view management, ad listener and view command callbacks into one abstract base.
 */
package com.calrorel.sdk.domain.view;

import com.calrorel.sdk.model.listener.client.AdListener;
import com.calrorel.sdk.model.listener.domain.IViewCommandListener;

public abstract class AbstractViewManager implements ViewManager, AdListener, IViewCommandListener
{
}
