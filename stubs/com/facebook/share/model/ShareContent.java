// Stand-in for the Facebook SDK 4.x ShareContent: what a share dialog shares.
package com.facebook.share.model;

public abstract class ShareContent
{
}
